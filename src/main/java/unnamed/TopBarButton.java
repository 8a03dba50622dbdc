package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An icon button shown as one section of a SectionedItem, with a title drawn below the icons when
 * selected and a command label offered for it.
 */
public abstract class TopBarButton {
   private final Image icon;
   private final String title;
   private final String command;

   protected TopBarButton(String icon, String title, String command) {
      this.icon = Resource.loadImage(icon);
      this.title = title;
      this.command = command;
   }

   final int getHeight() {
      return icon.getHeight();
   }

   /**
    * Height of the title strip.
    */
   static int textHeight() {
      return Facebook.NORMAL_FONT.getHeight() + 2;
   }

   /**
    * @return the x after the icon
    */
   final int drawIcon(Graphics g, int x, int y, boolean selected) {
      if (selected) {
         g.setColor(0xd8dfea);
         g.fillRect(x, y, icon.getWidth(), icon.getHeight());
      }
      g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
      return x + icon.getWidth();
   }

   final void drawTitle(Graphics g, int x, int y) {
      g.setFont(Facebook.NORMAL_FONT);
      g.setColor(0x3b5998);
      g.drawString(title, x, y + 1, Graphics.TOP | Graphics.LEFT);
   }

   final String getCommand() {
      return command;
   }

   abstract void activate(SectionedItem parent);
}
