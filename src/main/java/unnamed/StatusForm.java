/*
 * Own-profile row that, when activated, opens a text box for a status update. OK shows an updating
 * popup and posts the text through FacebookManager. Every command then closes the box. onActivate
 * must come before commandAction, because commandAction reads the text box that onActivate
 * creates.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class StatusForm extends SectionedItem implements CommandListener {
   private TextBox editor = null;
   private ControlPanel controlPanel = null;

   public StatusForm(long userId, String firstName, String lastName, String status, String photoUrl, long lastSeen) {
      super(userId, firstName, lastName, status, photoUrl, lastSeen, true, null);
      this.label = "COMMAND:Update status";
   }

   final void setControlPanel(ControlPanel controlPanel) {
      this.controlPanel = controlPanel;
   }

   protected final int paintContent(Graphics g, int width, int itemY, boolean selected, boolean draw) {
      // The base call refreshes itemHeight, and that height is what gets returned.
      super.paintContent(g, width, itemY, selected, draw);
      return this.itemHeight;
   }

   public final void onActivate() {
      this.editor = Facebook.getCanvas().configureEditor(Localizer.getInstance().getString("TITLE:update status"), "", false, false, 420, GameScreen.okCommand);
      this.editor.setCommandListener(this);
      Facebook.getInstance().switchDisplayable(null, this.editor);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (GameScreen.okCommand.equals(command)) {
         // The text is posted as entered, with no check for empty input as CommentForm has.
         String status = this.editor.getString();
         Facebook.getCanvas().showPopup(Localizer.getInstance().getString("POPUP.Updating status..."), 6000L, 1000L);
         FacebookManager.getInstance().postStatus(status);
      } else {
         GameScreen.cancelCommand.equals(command);
      }

      // Runs for both OK and cancel and takes the editor off the display.
      Facebook.getInstance().switchDisplayable(null, null);
   }
}
