package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Row shown at a tab's root until its content has loaded: the first frame of the loader image.
 */
final class LoadingPlaceholder extends ListItem {
   private static Image loader = null;

   LoadingPlaceholder() {
      super(SystemUtils.nextId());
   }

   protected final int paintContent(Graphics g, int width, int top, boolean selected, boolean visible) {
      if (loader == null) {
         loader = Resource.loadImage("loader.png");
      }
      // The loader image holds 10 frames side by side.
      int frameWidth = loader.getWidth() / 10;
      this.itemHeight = loader.getHeight() + 20;
      if (visible) {
         this.top = top;
         paintBackground(g, false, 0, width);
         g.drawRegion(loader, 0, 0, frameWidth, loader.getHeight(), Sprite.TRANS_NONE,
               (width - frameWidth) / 2, top + 10, Graphics.TOP | Graphics.LEFT);
      }
      return this.itemHeight;
   }

   protected final void onActivate() {
   }

   public final boolean isActionable() {
      return false;
   }
}
