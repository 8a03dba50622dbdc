package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the rows of the current view into the widget's buffer on its own thread. relayout() lays
 * every row out again, scrollTo() moves the buffer origin, and repaint() repaints only the rows whose
 * paint key changed. Each pass holds the TabBar lock, like the render loop.
 */
final class RenderTask implements Runnable {
   private final Widget widget;
   private final TabBar lock;
   private final Graphics graphics;
   private boolean running = true;
   private boolean pending = false;
   /**
    * A change makes every row lay out and repaint.
    */
   private int layoutKey = SystemUtils.nextId();
   /**
    * Buffer row of content y 0; a row at content y is painted at y + bufferOffset.
    */
   private int bufferOffset = 0;

   RenderTask(Widget widget, TabBar lock, Graphics g) {
      this.widget = widget;
      this.lock = lock;
      this.graphics = g;
   }

   public final void run() {
      while (true) {
         synchronized (this) {
            while (running && !pending) {
               try {
                  wait();
               } catch (InterruptedException e) {
               }
            }
            if (!running) {
               return;
            }
            pending = false;
         }
         try {
            paintItems();
         } catch (Throwable t) {
         }
      }
   }

   final synchronized void stop() {
      running = false;
      notify();
   }

   final synchronized void relayout() {
      layoutKey = SystemUtils.nextId();
      pending = true;
      notify();
   }

   final synchronized void repaint() {
      pending = true;
      notify();
   }

   final synchronized void scrollTo(int offset) {
      bufferOffset = offset;
      layoutKey = SystemUtils.nextId();
      pending = true;
      notify();
   }

   private void paintItems() {
      synchronized (lock) {
         int key;
         int offset;
         synchronized (this) {
            if (!running) {
               return;
            }
            key = layoutKey;
            offset = bufferOffset;
         }
         ListView view = Facebook.getCanvas().currentView();
         ListItem selected = view.getSelected();
         int stamp = view.getStamp();
         int width = widget.getWidth();
         int height = widget.getHeight();
         int windowTop = widget.getMinScroll();
         int windowBottom = widget.getMaxScroll();
         ListItem[] rows;
         synchronized (view.getItems()) {
            rows = new ListItem[view.getItems().size()];
            view.getItems().copyInto(rows);
         }
         int y = 0;
         for (int i = 0; i < rows.length; i++) {
            ListItem item = rows[i];
            // Rows left out by the search filter take no space.
            if (!item.isEnabled()) {
               continue;
            }
            // How far the row lies outside the visible window; 0 while they overlap.
            int outside = 0;
            if (y + item.itemHeight <= windowTop) {
               outside = windowTop - y;
            } else if (y >= windowBottom) {
               outside = y + item.itemHeight - windowBottom;
            }
            y = item.layoutItem(graphics, key, stamp, width, y + offset, y, item == selected, height,
                  windowTop + offset, windowBottom + offset, outside) - offset;
         }
         view.setHalfHeight(y);
      }
      Facebook.getCanvas().wakeRender();
   }
}
