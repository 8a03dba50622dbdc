/*
 * LCDUI form for writing a text message, titled with the MIDlet-Name property. It has a
 * phone-number To field of up to 30 characters and a free-text message field of up to 320. The
 * constructor prefills To with the digits of the given number. Back and Send both return the
 * display to the canvas. Send then starts an SmsSender thread with this form, which reads the two
 * fields through the static accessors.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ToMessageForm extends Form implements CommandListener
{
    private TextField toField = new TextField(Localizer.getInstance().getString("To"), null, 30, TextField.PHONENUMBER);
    private TextField messageField = new TextField(Localizer.getInstance().getString("Message"), null, 320, TextField.ANY);
    private Command sendCommand;
    private Command backCommand;

    public ToMessageForm(String to)
    {
        super(Facebook.getInstance().getAppProperty("MIDlet-Name"));
        this.append(this.toField);
        this.append(this.messageField);

        sendCommand = new Command(Localizer.getInstance().getString("COMMAND:Send"), Command.ITEM, 1);
        backCommand = new Command(Localizer.getInstance().getString("COMMAND:Back"), Command.BACK, 0);
        this.addCommand(sendCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        if (to != null)
        {
            // TextField.setString throws IllegalArgumentException when the text breaks the
            // PHONENUMBER constraint or exceeds 30 characters. Any exception here is swallowed,
            // and the To field stays empty.
            try
            {
                toField.setString(StringUtil.digitsOnly(to));
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void commandAction(Command command, Displayable parent)
    {
        if (command == this.backCommand)
        {
            Facebook.getInstance().switchDisplayable(null, Facebook.getCanvas());
        }
        else if (command == this.sendCommand)
        {
            // The display switches back before the sender thread starts, so sending runs apart
            // from the UI.
            Facebook.getInstance().switchDisplayable(null, Facebook.getCanvas());
            new SmsSender(this).start();
        }
    }

    static TextField getToField(ToMessageForm form) {
        return form.toField;
    }

    static TextField getMessageField(ToMessageForm form) {
        return form.messageField;
    }
}
