/*
 * Scrollable list viewport built on the canvas's layer stack. layOut creates an off-screen buffer
 * sprite plus scrollbar cap, foot and tiled bar sprites, and records the track geometry. Scrolling
 * is eased: setScrollTarget stores a goal, and each stepScroll moves scrollPos half the remaining
 * way, clamped to [minScroll, 0]. moveTo either slides the buffer sprite or, when it would leave
 * the screen, shifts the buffer contents, blanks the exposed band and has the canvas redraw rows
 * for the new scrollOffset. State is guarded by the shared lock; before layOut the buffer sprite
 * is null and moves only update scrollPos.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ScrollBar extends CommandBar {
   private int barTop = 0;
   private int barLeft = 0;
   private int trackLeft = 0;
   private int trackWidth = 1;
   private int capWidth = 0;
   private int trackHeight = 0;
   /**
    * Scroll position the buffer contents were last rendered for; the sprite sits at barOffsetY +
    * scrollPos - scrollOffset.
    */
   private int scrollOffset = 0;
   /**
    * Current scroll position, 0 at the top and negative further down; layOut sets it to -1 so the
    * following moveTo(0) acts.
    */
   private int scrollPos = -1;
   /**
    * Easing goal; nextStep heads for the negation of this value.
    */
   private int pendingOffset = 0;
   /**
    * Visible list height below the top offset and above the bar sprite.
    */
   protected int contentHeight = 0;

   /**
    * Lays out the parent first and uses the offset it returns as the top of the scroll area. Cap
    * and foot sprites go at the right edge, the buffer sprite is appended, and the bar sprite is
    * repeated across the width.
    */
   public int layOut(int offset) {
      synchronized(this.lock) {
         offset = super.layOut(offset);
         Image cap = Resource.loadImage("scrollbar_cap.png");
         this.barLeft = Facebook.getCanvas().getWidth() - cap.getWidth();
         this.barTop = offset;
         this.capWidth = cap.getWidth();
         this.trackHeight = Facebook.getCanvas().getHeight() - this.barTop - this.barSprite.getHeight();
         Facebook.getCanvas().getLayers().insert(Widget.createSprite(cap, 1, 0, this.barLeft, this.barTop), 0);
         Image foot = Resource.loadImage("scrollbar_foot.png");
         Facebook.getCanvas().getLayers().insert(Widget.createSprite(foot, 1, 0, this.barLeft, Facebook.getCanvas().getHeight() - foot.getHeight()), 0);
         // Off-screen buffer twice the visible height
         Image buffer = Image.createImage(this.barLeft - 4, Facebook.getCanvas().getHeight() - offset << 1);
         this.setGraphics(buffer.getGraphics());
         this.overlaySprite = new Sprite(buffer);
         Facebook.getCanvas().getLayers().append(this.overlaySprite);
         // With scrollPos at -1, moveTo(0) sees a delta of 1 and so positions the new sprite.
         this.scrollPos = -1;
         this.moveTo(0);
         Facebook.getCanvas().getLayers().insert(this.barSprite, 0);

         // Adds copies of the bar sprite at its y, one bar width apart, until the canvas width is
         // covered.
         for(int x = this.barSprite.getWidth(); Facebook.getCanvas().getWidth() > x; x += this.barSprite.getWidth()) {
            Sprite tile;
            (tile = new Sprite(this.barSprite)).setPosition(x, this.barSprite.getY());
            Facebook.getCanvas().getLayers().insert(tile, 0);
         }

         this.contentHeight = Facebook.getCanvas().getHeight() - offset - this.barSprite.getHeight();
         // The track starts 2 pixels past the buffer sprite's width and runs up to barLeft
         // inclusive.
         this.trackLeft = 2 + this.overlaySprite.getWidth();
         this.trackWidth = this.barLeft - this.trackLeft + 1;
         return offset;
      }
   }

   public ScrollBar(Object lock) {
      super(lock);
   }

   /**
    * Paints the scrollbar track, the white margins left of the buffer and between buffer and bar,
    * and a line at the right edge. A thumb is drawn only when the view's half height is larger
    * than contentHeight.
    */
   public boolean drawAt(Graphics g, int width, int top) {
      int viewHeight = Facebook.getCanvas().currentView().getHalfHeight();
      g.setColor(9807302);
      g.fillRect(this.barLeft + 1, this.barTop + 1, this.capWidth - 2, this.trackHeight);
      g.setColor(16777215);
      int height = Facebook.getCanvas().getHeight() - this.barTop;
      g.fillRect(0, this.barTop, 2, height);
      g.fillRect(this.trackLeft, this.barTop, this.trackWidth, height);
      g.drawLine(Facebook.getCanvas().getWidth() - 1, this.barTop, Facebook.getCanvas().getWidth() - 1, Facebook.getCanvas().getHeight());
      if (viewHeight > this.contentHeight) {
         g.setColor(14213098);
         // Example: with contentHeight 200, half height 800, trackHeight 200 and scrollPos -400,
         // the thumb starts 400*200/800 = 100 pixels below barTop + 1 and is 198*200/800 = 49
         // pixels tall.
         g.fillRect(this.barLeft + 1, this.barTop + 1 - this.scrollPos * this.contentHeight / Facebook.getCanvas().currentView().getHalfHeight(), this.capWidth - 2, (this.trackHeight - 2) * this.contentHeight / viewHeight);
      }

      return super.drawAt(g, width, top);
   }

   public boolean drawOverlay(Graphics g, int width, int top) {
      return super.drawOverlay(g, width, top);
   }

   // Moves half the remaining distance per step
   private int nextStep() {
      int delta;
      // Example: scrollPos 0 and pendingOffset 100 give delta -100, so the steps are -50, -25, -13
      // and so on, until a delta of 1 or 0 is taken whole.
      return Math.abs(delta = -this.scrollPos - this.pendingOffset) > 1 ? delta >> 1 : delta;
   }

   /**
    * Lowest allowed scrollPos: 0 when the view's half height fits in contentHeight, otherwise
    * negative, e.g. 200 - 800 = -600.
    */
   private int minScroll() {
      ListView view = Facebook.getCanvas().currentView();
      return Math.min(0, this.contentHeight - view.getHalfHeight());
   }

   /**
    * Tests the position the next easing step would reach against the lower bound.
    */
   public final boolean canScrollDown() {
      return this.scrollPos + this.nextStep() >= this.minScroll();
   }

   /**
    * Tests the position the next easing step would reach against the top.
    */
   public final boolean canScrollUp() {
      return this.scrollPos + this.nextStep() < 0;
   }

   /**
    * Returns true while it moves, so a caller can repeat it until it returns false. Clamping keeps
    * scrollPos in [minScroll(), 0] even when the goal lies outside: with a minimum of -600, a
    * target of -650 becomes -600.
    */
   public final boolean stepScroll() {
      synchronized(this.lock) {
         int current = this.scrollPos;
         int target = current + this.nextStep();
         int min = this.minScroll();
         if (target > 0) {
            target = 0;
         } else if (target < min) {
            target = min;
         }

         boolean changed;
         if (changed = target != current) {
            this.moveTo(target);
         }

         return changed;
      }
   }

   /**
    * Sets both the goal and the position to -1 at once, without easing.
    */
   public final boolean resetScroll(int key) {
      synchronized(this.lock) {
         this.setScrollTarget(-1);
         return this.moveTo(-1);
      }
   }

   /**
    * Chooses by where the sprite would land. If its bottom would rise above the canvas bottom, the
    * buffer is re-rendered aligned to its top. If its top would drop below barOffsetY, it is
    * re-rendered aligned to its bottom. Otherwise the sprite only slides. Returns whether pos
    * differed from scrollPos.
    */
   private boolean moveTo(int pos) {
      synchronized(this.lock) {
         int delta = pos - this.scrollPos;
         if (delta != 0) {
            if (this.overlaySprite != null) {
               if (this.overlaySprite.getHeight() + this.overlaySprite.getY() + delta < Facebook.getCanvas().getHeight()) {
                  this.moveSpriteTop(pos);
               } else if (this.overlaySprite.getY() + delta > this.barOffsetY) {
                  this.moveSpriteBottom(pos);
               } else {
                  this.overlaySprite.setPosition(2, this.barOffsetY + pos - this.scrollOffset);
               }
            }

            this.scrollPos = pos;
         }

         return delta != 0;
      }
   }

   public final void alignBufferTop() {
      synchronized(this.lock) {
         this.moveSpriteTop(this.scrollPos);
      }
   }

   public final void alignBufferBottom() {
      synchronized(this.lock) {
         this.moveSpriteBottom(this.scrollPos);
      }
   }

   private boolean moveSpriteTop(int pos) {
      boolean changed = false;
      if (this.overlaySprite != null) {
         if (changed = this.scrollOffset != pos) {
            // shift is how far the content moved up since the last render. With scrollOffset 0,
            // pos -100 and height 600, rows 100..599 are copied to the top and rows 500..599 are
            // blanked for the canvas to repaint. A shift of the whole height or more copies
            // nothing and blanks everything.
            int shift = this.scrollOffset - pos;
            int remaining = this.overlaySprite.getHeight() - shift;
            remaining = Math.min(this.overlaySprite.getHeight(), remaining);
            if (shift > 0 && shift < this.overlaySprite.getHeight() && remaining > 0) {
               graphics.copyArea(0, shift, this.overlaySprite.getWidth(), remaining, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setColor(16777215);
            graphics.fillRect(0, remaining, this.overlaySprite.getWidth(), this.overlaySprite.getHeight() - remaining);
            this.scrollOffset = pos;
            Facebook.getCanvas().scrollRows(this.scrollOffset);
         }

         // Here pos equals scrollOffset, so the sprite's top sits at barOffsetY.
         this.overlaySprite.setPosition(2, this.barOffsetY + pos - this.scrollOffset);
      }

      return changed;
   }

   private boolean moveSpriteBottom(int pos) {
      boolean changed = false;
      if (this.overlaySprite != null && this.barSprite != null) {
         // base is the lowest sprite offset allowed: the visible height minus the buffer height.
         // With contentHeight 280, bar 20 and buffer 600 it is -300. For pos -1000, scrollOffset
         // becomes -700 and the sprite top sits 300 above barOffsetY. For pos -300 or higher, base
         // equals pos and scrollOffset becomes 0.
         int base = Math.max(this.contentHeight + this.barSprite.getHeight() - this.overlaySprite.getHeight(), pos);
         if (changed = this.scrollOffset != pos - base) {
            // shift is the new scrollOffset minus the old one, positive when scrolling up; the
            // contents move down by shift and the top band is blanked.
            int shift = pos - this.scrollOffset - base;
            int remaining = this.overlaySprite.getHeight() - shift;
            remaining = Math.min(this.overlaySprite.getHeight(), remaining);
            if (shift > 0 && shift < this.overlaySprite.getHeight() && remaining > 0) {
               this.graphics.copyArea(0, 0, this.overlaySprite.getWidth(), remaining, 0, shift, Graphics.TOP | Graphics.LEFT);
            }

            this.graphics.setColor(16777215);
            this.graphics.fillRect(0, 0, this.overlaySprite.getWidth(), this.overlaySprite.getHeight() - remaining);
            this.scrollOffset = pos - base;
            Facebook.getCanvas().scrollRows(this.scrollOffset);
         }

         this.overlaySprite.setPosition(2, this.barOffsetY + pos - this.scrollOffset);
      }

      return changed;
   }

   /**
    * With the buffer sprite gone, moves only update scrollPos, and the size and range getters fall
    * back to canvas size or the Integer extremes until layOut runs again.
    */
   public void refresh() {
      synchronized(this.lock) {
         super.refresh();
         this.overlaySprite = null;
      }
   }

   public final int getWidth() {
      synchronized(this.lock) {
         return this.overlaySprite != null ? this.overlaySprite.getWidth() : Facebook.getCanvas().getWidth();
      }
   }

   public final int getHeight() {
      synchronized(this.lock) {
         return this.overlaySprite != null ? this.overlaySprite.getHeight() : Facebook.getCanvas().getHeight();
      }
   }

   /**
    * Stores the easing goal, and nextStep then heads for -offset; the return value compares offset
    * with scrollPos as given.
    */
   public final boolean setScrollTarget(int offset) {
      synchronized(this.lock) {
         this.pendingOffset = offset;
         return offset != this.scrollPos;
      }
   }

   /**
    * Turns a buffer row into a goal by subtracting the offset the buffer was rendered for.
    */
   public final boolean scrollToBufferY(int pos) {
      synchronized(this.lock) {
         return this.setScrollTarget(pos - this.scrollOffset);
      }
   }

   /**
    * Every positioning path places the sprite at barOffsetY + scrollPos - scrollOffset, so while
    * barOffsetY is unchanged this works out to -scrollPos, the content y at the top of the view;
    * getMaxScroll adds contentHeight to get the bottom.
    */
   public final int getMinScroll() {
      synchronized(this.lock) {
         return this.overlaySprite != null ? this.barOffsetY - this.overlaySprite.getY() - this.scrollOffset : Integer.MAX_VALUE;
      }
   }

   public final int getMaxScroll() {
      return this.overlaySprite != null ? this.contentHeight + this.barOffsetY - this.overlaySprite.getY() - this.scrollOffset : Integer.MIN_VALUE;
   }

   /**
    * Returns true only when the item is shown at scrollPos, still reaches past the visible bottom
    * (direction > 0) or top (otherwise), the active screen can scroll that way, and the canvas
    * accepts the dispatched value. Both edge tests reduce to comparing the item's content edge
    * with getMaxScroll or getMinScroll.
    */
   public final boolean scrollWithinItem(ListItem item, int direction) {
      synchronized(this.lock) {
         int step = direction * this.contentHeight;
         int minScroll = this.getMinScroll();
         int maxScroll = this.getMaxScroll();
         boolean result;
         if (item.isVisibleAt(this.scrollPos)) {
            int bottom = item.getContentBottom() - this.scrollPos;
            int top = item.getContentTop() - this.scrollPos;
            if (direction > 0) {
               result = bottom > maxScroll - this.scrollPos && Facebook.getCanvas().activeScreen().canScrollDown();
            } else {
               result = top < minScroll - this.scrollPos && Facebook.getCanvas().activeScreen().canScrollUp();
            }
         } else {
            result = false;
         }

         if (result) {
            // Moves half a page: with contentHeight 300, direction 1 and scrollPos -100, the value
            // is 100 + 150 = 250.
            result = Facebook.getCanvas().dispatchKey(-this.scrollPos + step / 2);
         }

         return result;
      }
   }
}
