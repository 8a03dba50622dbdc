/*
 * List row base with multi-line text, a fixed background colour, images shown at half size and an
 * activation action that does nothing. Subclasses override onActivate.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BaseItem extends ListRow {
   public BaseItem(long id, Image icon, String title, String subtitle, String pictureUrl, String defaultPictureUrl, String actionImageUrl, String extra, long time) {
      super(id, icon, title, subtitle, pictureUrl, defaultPictureUrl, false, actionImageUrl, null, time);
      this.setMultiLine(true);
      this.leftInset = 6;
      this.centerVertically = true;
      this.label = "";
   }

   protected final int getBackgroundColor() {
      return 13553601;
   }

   protected final Image adjustImage(Image image) {
      // Halves each side with a right shift, so a 40x30 image becomes 20x15.
      return ImageUtil.scaleImage(image, image.getWidth() >> 1, image.getHeight() >> 1);
   }

   protected void onActivate() {
   }
}
