package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;

import com.seltera.facebook.Facebook;

import harness.Env;

/**
 * What a user does on the device, in key presses: move the selection, open the options menu,
 * fill in a text field, log in. Tests share these steps.
 */
final class Ui {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

   private Ui() {
   }

   static GameScreen canvas() {
      return Facebook.getCanvas();
   }

   static ListView view() {
      return canvas().currentView();
   }

   /** Starts the MIDlet and waits for its login form. */
   static void startToLoginForm() {
      Env.midlet();
      Env.await("login form", 30000, () -> view() instanceof LoginForm && view().getSelected() instanceof TextInputItem);
      Env.pause(300);
   }

   /** Moves the selection down (or up) to the first row titled so. */
   static ListRow select(String title) {
      for (int dir : new int[] { DOWN, UP }) {
         for (int i = 0; i < 30; i++) {
            ListItem row = view().getSelected();
            if (row instanceof ListRow && title.equals(((ListRow) row).getTitle())) {
               Env.pause(200);
               return (ListRow) row;
            }
            Env.key(dir);
         }
      }
      throw new AssertionError("no row " + title);
   }

   /** Holds a key down for ms before releasing it. */
   static void hold(int keyCode, long ms) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
      Env.pause(ms);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
      Env.pause(150);
   }

   /** Opens the selected text field's editor, types the text and confirms it. */
   static void enter(String text) {
      Env.key(FIRE);
      Env.await("editor", 5000, () -> Env.current() instanceof TextBox);
      TextBox box = (TextBox) Env.current();
      box.setString(text);
      MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(GameScreen.okCommand, box);
      Env.await("canvas", 5000, () -> Env.current() == canvas());
      Env.pause(300);
   }

   /** Fills in the login form and presses the left soft key (Log in). */
   static void submitLogin(String email, String password) {
      select("Email address");
      enter(email);
      select("Password");
      enter(password);
      Env.await("login command", 5000, () -> "COMMAND:Login".equals(canvas().getLeftLabel()));
      Env.key(SOFT_LEFT);
   }

   /** Logs in from the form and waits until the friends tab is filled. */
   static void login() {
      startToLoginForm();
      submitLogin("alice@example.org", "alice123");
      Env.await("friends", 60000, () -> friendTitles().contains("Bob Berg"));
   }

   /** Selects tab i with the left/right keys. */
   static void tab(int i) {
      for (int n = 0; n < 4 && canvas().getViewManager().getSelectedIndex() != i; n++) {
         Env.key(RIGHT);
      }
      Env.pause(300);
   }

   /** Opens the options menu of the selected row and picks the command. */
   static void menu(String command) {
      Env.await("options", 5000, () -> "COMMAND:Options".equals(canvas().getLeftLabel()));
      Env.key(SOFT_LEFT);
      Env.await("menu open", 5000, () -> canvas().isMenuOpen());
      for (int i = 0; i < 12 && !command.equals(canvas().getLeftLabel()); i++) {
         Env.key(UP);
      }
      if (!command.equals(canvas().getLeftLabel())) {
         throw new AssertionError("no menu entry " + command);
      }
      Env.key(FIRE);
   }

   /** Titles of the friends tab's enabled rows. */
   static Vector friendTitles() {
      Vector titles = new Vector();
      Vector items = canvas().getOverlayView().getItems();
      for (int i = 0; i < items.size(); i++) {
         Object item = items.elementAt(i);
         if (item instanceof ProfileMenu && ((ListItem) item).isEnabled()) {
            titles.addElement(((ListRow) item).getTitle());
         }
      }
      return titles;
   }

   /** The text of the popup shown on the canvas, or null. */
   static String popupText() throws Exception {
      Field popupField = GameScreen.class.getDeclaredField("popup");
      popupField.setAccessible(true);
      Object popup = popupField.get(canvas());
      if (popup == null) {
         return null;
      }
      Field linesField = ToastOverlay.class.getDeclaredField("lines");
      linesField.setAccessible(true);
      StringBuffer sb = new StringBuffer();
      Vector lines = (Vector) linesField.get(popup);
      for (int i = 0; i < lines.size(); i++) {
         sb.append(i > 0 ? " " : "").append(lines.elementAt(i));
      }
      return sb.toString();
   }
}
