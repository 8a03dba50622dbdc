package unnamed;

import com.seltera.facebook.Facebook;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A modal prompt drawn above the command bar, with its own left and right commands. Either command
 * detaches the prompt from its widget; the left one then runs onClose() and onShow(), the right one
 * onOpen() and onHide().
 */
public abstract class ModalPrompt {
   private final String text;
   private final String leftCommand;
   private final String rightCommand;
   private final Widget parent;

   protected ModalPrompt(String text, String leftCommand, String rightCommand, Widget parent) {
      this.text = text;
      this.leftCommand = leftCommand;
      this.rightCommand = rightCommand;
      this.parent = parent;
   }

   final String getLeftCommand() {
      return leftCommand;
   }

   final String getRightCommand() {
      return rightCommand;
   }

   /**
    * Draws the text, wrapped, in a box whose bottom is at bottomY, filled row by row from the bar's
    * pixel stripe.
    */
   final void draw(Graphics g, Font font, int barHeight, int bottomY, int[] barPixels) {
      // The text is a string key, or else shown as it is.
      String message = Localizer.getInstance().getString(text);
      if (message == null) {
         message = text;
      }
      int width = Math.min(barPixels.length, Facebook.getCanvas().getWidth());
      Vector lines = StringUtil.wrapText(font, message, width - 20);
      int lineHeight = font.getHeight();
      int boxTop = bottomY - lines.size() * lineHeight - 10;
      for (int y = boxTop; y <= bottomY; y++) {
         g.drawRGB(barPixels, 0, width, 0, y, width, 1, true);
      }
      g.setFont(font);
      g.setColor(0xffffff);
      for (int i = 0; i < lines.size(); i++) {
         g.drawString((String) lines.elementAt(i), 10, boxTop + 5 + i * lineHeight, Graphics.LEFT | Graphics.TOP);
      }
   }

   final void onLeftCommand() {
      parent.setPopup(null);
      onClose();
      onShow();
      Facebook.getCanvas().wakeRender();
   }

   final void onRightCommand() {
      parent.setPopup(null);
      onOpen();
      onHide();
      Facebook.getCanvas().wakeRender();
   }

   public void onClose() {
   }

   public void onOpen() {
   }

   public void onShow() {
   }

   public void onHide() {
   }
}
