/*
 * Holds one picture as a list row that fills the active screen's canvas height; a new picture can
 * be swapped in and renews the row's stamp.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The picture of a carousel, centred in the height the carousel's bar leaves.
 */
final class ImageItem extends ListItem {
   /**
    * Volatile, so paintContent sees a picture set on another thread.
    */
   private volatile Image image;

   /**
    * The owner argument is not kept.
    */
   ImageItem(Image image, CarouselController owner) {
      super(SystemUtils.nextId());
      this.image = image;
   }

   final Image getImage() {
      return this.image;
   }

   final void setImage(Image image) {
      this.image = image;
      this.setStamp(SystemUtils.nextId());
   }

   final void adjustImage(Image image) {
      this.setImage(image);
   }

   protected final int paintContent(Graphics g, int width, int y, boolean selected, boolean visible) {
      this.top = y;
      this.itemHeight = Facebook.getCanvas().activeScreen().getCanvasHeight();
      if (visible) {
         g.setColor(0xFFFFFF);
         g.fillRect(0, y, width, this.itemHeight);
         // Read once into a local so the null check and the draw use the same picture.
         Image picture = this.image;
         if (picture != null) {
            g.drawImage(picture, width / 2, y + this.itemHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         }
      }
      return this.itemHeight;
   }

   public final boolean isActionable() {
      return true;
   }

   protected final void onActivate() {
   }
}
