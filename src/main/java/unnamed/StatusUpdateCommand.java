/*
 * Top-bar button that lets the user post a status update. activate opens a configured text box
 * titled for a status update, with this object as its command listener, and switches the display
 * to it. commandAction handles the box's commands. OK reads the text, shows an updating popup and
 * hands the text to FacebookManager.postStatus, with no check for empty text. Cancel does nothing
 * extra. Every command ends by switching the display back with null.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class StatusUpdateCommand extends TopBarButton implements CommandListener
{
    private TextBox statusBox = null;

    public StatusUpdateCommand(String icon, String title)
    {
        super(icon, title, "COMMAND:Update status");
    }

    public final void activate(SectionedItem parent)
    {
        this.statusBox = Facebook.getCanvas().configureEditor(Localizer.getInstance().getString("TITLE:update status"), "", false, false, 420, GameScreen.okCommand);
        // The listener must be set before the box is shown, or its commands would not reach
        // commandAction.
        this.statusBox.setCommandListener(this);
        Facebook.getInstance().switchDisplayable(null, this.statusBox);
    }

    public final void commandAction(Command command, Displayable parent)
    {
        if (GameScreen.okCommand.equals(command))
        {
            String update = this.statusBox.getString();
            Facebook.getCanvas().showPopup(Localizer.getInstance().getString("POPUP.Updating status..."), 6000L, 1000L);
            FacebookManager.getInstance().postStatus(update);
        }
        else if (GameScreen.cancelCommand.equals(command))
        {
            // empty
        }

        // Runs for every command, including ones that are neither OK nor cancel.
        Facebook.getInstance().switchDisplayable(null, null);
    }
}
