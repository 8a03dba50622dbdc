package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import harness.Env;

/**
 * Start again after a login: the stored session opens the tabs without the login form. The first
 * run logs in from a JVM of its own; both keep the record store in files under one home.
 */
public class SavedSessionTest {

   /** The first run: logs in through the form, which stores the session, then quits. */
   public static void main(String[] args) {
      Ui.login();
      Env.pause(1000);
      System.exit(0);
   }

   @Test
   public void startsAgainOnTheSavedSession() throws Exception {
      File home = Files.createTempDirectory("home").toFile();
      Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + home, "-Dharness.rms=file", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), SavedSessionTest.class.getName()).inheritIO().start();
      assertEquals(0, first.waitFor());

      System.setProperty("user.home", home.getPath());
      System.setProperty("harness.rms", "file");
      Env.midlet();
      Env.await("friends", 60000, () -> Ui.friendTitles().contains("Bob Berg"));
      assertFalse(Ui.view() instanceof LoginForm);
   }
}
