package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import harness.Env;

/**
 * Start, then the login form: the sign-up link, a wrong password refused, the right one opening
 * the session.
 */
public class LoginTest {

   @Test
   public void startShowsLoginFormThenLogsIn() throws Exception {
      Ui.startToLoginForm();
      assertEquals("COMMAND:Exit", Ui.canvas().getRightLabel());

      // The sign-up row hands the sign-up page to the platform.
      final Vector urls = new Vector();
      Message.addListener((level, title, text, t) -> urls.addElement(text));
      while (!(Ui.view().getSelected() instanceof SignupCommand)) {
         Env.key(Ui.DOWN);
      }
      Env.await("sign-up label", 5000, () -> "COMMAND:Signup".equals(Ui.canvas().getCenterLabel()));
      Env.key(Ui.FIRE);
      Env.await("sign-up page", 5000, () -> urls.toString().indexOf("http://m.facebook.com/r.php") >= 0);

      // Without details nothing is sent.
      Env.await("login command", 5000, () -> "COMMAND:Login".equals(Ui.canvas().getLeftLabel()));
      Env.key(Ui.SOFT_LEFT);
      Env.await("details asked", 5000, () -> String.valueOf(Ui.popupText()).startsWith("Please enter"));

      Ui.submitLogin("alice@example.org", "wrong");
      Env.await("refusal", 20000, () -> String.valueOf(Ui.popupText()).startsWith("Login failed"));
      assertTrue(Ui.view() instanceof LoginForm);

      // Opened after the password's, the e-mail editor shows the address in clear.
      Ui.select("Email address");
      Env.key(Ui.FIRE);
      Env.await("address shown", 5000, () -> "alice@example.org".equals(shown(Env.current())));
      MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(GameScreen.okCommand, Env.current());
      Env.await("canvas", 5000, () -> Env.current() == Ui.canvas());

      Ui.submitLogin("alice@example.org", "alice123");
      Env.await("friends", 60000, () -> Ui.friendTitles().contains("Bob Berg"));
      assertTrue(!(Ui.view() instanceof LoginForm));
   }

   /** The text MicroEmulator's editor draws: its text field's string component. */
   private static String shown(Object box) throws Exception {
      Object value = box;
      for (String name : new String[] { "tf", "stringComponent", "text" }) {
         java.lang.reflect.Field field = value.getClass().getDeclaredField(name);
         field.setAccessible(true);
         value = field.get(value);
      }
      return (String) value;
   }
}
