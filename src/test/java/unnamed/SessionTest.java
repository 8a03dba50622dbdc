/*
 * Drives one logged-in session of the MIDlet through the emulator, using the key-press steps in Ui
 * and the waits and server state in Env. Login runs once before any test. The tests then run in
 * name order, so the letter prefixes set the sequence. Each test inherits the screen and server
 * state left by the ones before it. Near the end, logout returns to the login form, and the last
 * test relies on that form showing Exit on the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.seltera.facebook.Facebook;

import harness.Env;

/**
 * The jobs of a logged-in session, in the order a user might do them, ending with log out and
 * exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {

   @BeforeClass
   public static void login() {
      // Logs in only once for the whole class, so every test starts from whatever screen the
      // previous test left.
      Ui.login();
   }

   /** Title and subtitle of every row at the root of tab i. */
   private static String tabText(int i) {
      Ui.tab(i);
      StringBuffer sb = new StringBuffer();
      Vector items = Ui.view().getItems();
      for (int n = 0; n < items.size(); n++) {
         // Only ListRow items contribute a line, so other kinds of item on the tab add nothing to
         // the text.
         if (items.elementAt(n) instanceof ListRow) {
            ListRow row = (ListRow) items.elementAt(n);
            sb.append(row.getTitle()).append(" / ").append(row.subtitle).append('\n');
         }
      }
      return sb.toString();
   }

   @Test
   public void a_fourTabsFilled() {
      // Tabs 0, 1 and 3 are checked by text that the server data puts there. Tab 2 is checked
      // through friendTitles, which reads the overlay view's enabled ProfileMenu rows.
      Env.await("feed", 30000, () -> tabText(0).indexOf("Anyone up for coffee") >= 0);
      Env.await("profile", 30000, () -> tabText(1).indexOf("Alice Anders") >= 0);
      Env.await("inbox", 30000, () -> tabText(3).indexOf("Dinner on Friday?") >= 0);
      Ui.tab(2);
      assertEquals("[Bob Berg, Carol Chen]", Ui.friendTitles().toString());
   }

   /** Moving the selection repaints the list: the pixels of the list area change. */
   @Test
   public void a_highlightFollowsSelection() throws Exception {
      Ui.tab(0);
      Env.pause(500);
      int[] before = listPixels();
      // The pixels are compared after a pause, which lets the move repaint the buffer before the
      // second read.
      Env.key(Ui.DOWN);
      Env.pause(500);
      assertTrue("list area repainted", !java.util.Arrays.equals(before, listPixels()));
   }

   /** The middle half of the canvas's own screen buffer, between the title and the soft keys. */
   private static int[] listPixels() throws Exception {
      // Reads the canvas's private screen buffer by reflection, so the test sees the pixels
      // actually drawn.
      java.lang.reflect.Field field = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
      field.setAccessible(true);
      javax.microedition.lcdui.Image screen = (javax.microedition.lcdui.Image) field.get(Ui.canvas());
      int width = screen.getWidth(), height = screen.getHeight() / 2;
      int[] rgb = new int[width * height];
      // Starts a quarter of the way down and covers half the height. For a 320-pixel-high screen,
      // that gives height 160 and rows 80 to 239.
      screen.getRGB(rgb, 0, width, 0, height / 2, width, height);
      return rgb;
   }

   @Test
   public void a_emptyTextWrapsToNoLines() {
      assertEquals(0, StringUtil.wrapText(Facebook.NORMAL_FONT, "", 100).size());
   }

   @Test
   public void b_filterFriendsByTyping() {
      Ui.tab(2);
      Env.key('2');
      // Two presses of 2 type "b", as the assertion below checks, and that leaves only Bob Berg in
      // the filter.
      Env.key('2');
      Env.await("filtered", 5000, () -> "[Bob Berg]".equals(Ui.friendTitles().toString()));
      assertEquals("b", Ui.canvas().getViewManager().getSearchText());
      Env.await("clear label", 5000, () -> "COMMAND:Clear".equals(Ui.canvas().getRightLabel()));
      // The right soft key reads Clear while text is typed; pressing it restores both friends for
      // the later tests.
      Env.key(Ui.SOFT_RIGHT);
      Env.await("unfiltered", 5000, () -> Ui.friendTitles().size() == 2);

      // Held down, 0 types its long-press character instead of a space.
      Ui.hold('0', 800);
      Env.await("long press", 5000, () -> "*".equals(Ui.canvas().getViewManager().getSearchText()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("cleared", 5000, () -> Ui.friendTitles().size() == 2);
   }

   /** Held down, # adds itself after the typed text; its short press typed nothing. */
   @Test
   public void b_longPressHashKeepsText() {
      Ui.tab(2);
      Env.key('2');
      Env.key('2');
      Env.await("typed", 5000, () -> "b".equals(Ui.canvas().getViewManager().getSearchText()));
      Ui.hold('#', 800);
      Env.await("long press", 5000, () -> "b#".equals(Ui.canvas().getViewManager().getSearchText()));
      Env.await("clear label", 5000, () -> "COMMAND:Clear".equals(Ui.canvas().getRightLabel()));
      // The clear key is held rather than pressed, so this checks that a long press of the soft
      // key still clears.
      Ui.hold(Ui.SOFT_RIGHT, 800);
      Env.await("cleared", 5000, () -> Ui.friendTitles().size() == 2);
   }

   /** A repeating key event repeats its key. */
   @Test
   public void b_repeatingKeyEvent() {
      Ui.tab(2);
      EventTask task = EventTask.scheduleRepeating(3, 0, 60000, new Integer('2'));
      Env.await("repeated key", 5000, () -> "a".equals(Ui.canvas().getViewManager().getSearchText()));
      // Cancelling stops further repeats before the text is cleared; otherwise a later repeat
      // could type again and break the next tests.
      task.cancel();
      Env.await("clear label", 5000, () -> "COMMAND:Clear".equals(Ui.canvas().getRightLabel()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("cleared", 5000, () -> Ui.friendTitles().size() == 2);
   }

   @Test
   public void c_reloadFetchesAgain() {
      // Changes Bob's status on the server only, so the new subtitle can appear only through a
      // fresh fetch.
      Env.server().state().user(1002).status = "Reload shows this";
      Ui.tab(2);
      Ui.menu("COMMAND:Reload");
      Env.await("new status", 60000, () -> {
         ListItem bob = Ui.canvas().getOverlayView().findItemById(1002);
         // The null check covers the time when the list is being rebuilt and Bob's row is not
         // there yet.
         return bob != null && ((ListRow) bob).subtitle.equals("Reload shows this");
      });
   }

   @Test
   public void d_about() {
      Ui.tab(2);
      Ui.menu("COMMAND:About");
      Env.await("about box", 5000, () -> String.valueOf(Ui.popupText()).startsWith("Facebook for mobile phones."));
   }

   @Test
   public void e_checkForUpdates() {
      Ui.tab(1);
      Ui.menu("COMMAND:Upgrade");
      Env.await("no update", 20000, () -> "You have the latest version.".equals(Ui.popupText()));

      // Raising the server's version turns the same Upgrade command from the "latest version"
      // popup into an upgrade prompt.
      Env.server().state().setUpdateVersion("9.9.9");
      Ui.menu("COMMAND:Upgrade");
      Env.await("upgrade prompt", 20000, () -> Ui.canvas().activeScreen().getPopup() instanceof UpgradePrompt);
      Env.await("cancel label", 5000, () -> "COMMAND:Cancel".equals(Ui.canvas().getRightLabel()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("prompt closed", 5000, () -> Ui.canvas().activeScreen().getPopup() == null);
   }

   @Test
   public void f_logout() {
      Ui.tab(2);
      Ui.menu("COMMAND:Logout");
      // Logout leaves the login form, which the exit test that runs next starts from.
      Env.await("login form", 20000, () -> Ui.view() instanceof LoginForm);
   }

   @Test
   public void g_exitAsksFirst() {
      Env.await("exit label", 5000, () -> "COMMAND:Exit".equals(Ui.canvas().getRightLabel()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("exit prompt", 5000, () -> Ui.canvas().activeScreen().getPopup() instanceof ExitPrompt);
      Env.await("cancel label", 5000, () -> "COMMAND:Cancel".equals(Ui.canvas().getRightLabel()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("prompt closed", 5000, () -> Ui.canvas().activeScreen().getPopup() == null);
      // Cancelling the prompt must leave the MIDlet running.
      assertTrue(Facebook.isActive());

      Env.await("exit label", 5000, () -> "COMMAND:Exit".equals(Ui.canvas().getRightLabel()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("exit prompt", 5000, () -> Ui.canvas().activeScreen().getPopup() instanceof ExitPrompt);
      Env.await("exit on the left", 5000, () -> "COMMAND:Exit".equals(Ui.canvas().getLeftLabel()));
      // With the prompt open, Exit moves to the left soft key, and pressing it confirms the exit.
      Env.key(Ui.SOFT_LEFT);
      Env.await("exited", 10000, () -> !Facebook.isActive());
   }
}
