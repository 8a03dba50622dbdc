/*
 * Abstract editable list row: onActivate fills the canvas's shared TextBox with the current text,
 * the password and mail flags and the length limit, then registers this row as its listener and
 * shows it. commandAction then stores the result and always switches the display away from the
 * editor.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A row holding one text field: activating it opens the shared editor, and OK there keeps the
 * text and shows it as the row's subtitle (masked for a password).
 */
public abstract class TextInputItem extends ListRow implements CommandListener {
   private String text;
   private final boolean password;
   private final boolean mail;
   /**
    * Editor length limit, 100 unless setMaxLength is called; it is read each time the editor
    * opens, so a change applies from the next activation.
    */
   private int maxLength = 100;

   protected TextInputItem(String label, String text, String command, CommandLabelProvider owner,
         boolean password, boolean mail, int id) {
      super(id, null, label, text, null, null, true, null, null, 0);
      this.text = text;
      this.password = password;
      this.mail = mail;
      this.label = command;
   }

   public final String getText() {
      return text;
   }

   public final void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
   }

   protected void onActivate() {
      TextBox box = Facebook.getCanvas().configureEditor(getTitle(), text, password, mail, maxLength,
            GameScreen.okCommand);
      box.setCommandListener(this);
      Facebook.getInstance().switchDisplayable(null, box);
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Only OK updates text, subtitle and stamp; any other command leaves them as they were but
      // still closes the editor below.
      if (GameScreen.okCommand.equals(command)) {
         text = ((TextBox) displayable).getString();
         if (password) {
            // One '*' per character, so "abc" shows as "***" and only the length is visible.
            StringBuffer mask = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
               mask.append('*');
            }
            setSubtitle(mask.toString());
         } else {
            setSubtitle(text);
         }
         setStamp(SystemUtils.nextId());
      }
      Facebook.getInstance().switchDisplayable(null, null);
   }
}
