package harness;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.seltera.facebook.Facebook;

import stubserver.ReplacementServer;

/**
 * The test environment: the replacement server in-process on a free loopback port, and the MIDlet
 * started under MicroEmulator's headless device (in-memory record store, system class loader, so
 * tests see the MIDlet's own statics) with a JAD whose {@code X-api-url} and {@code Nokia-Update}
 * name that server. One of each per JVM: surefire runs every test class in a JVM of its own.
 */
public final class Env {
   private static ReplacementServer server;

   private Env() {
   }

   /** The replacement server, started on first use. */
   public static synchronized ReplacementServer server() {
      if (server == null) {
         try {
            server = ReplacementServer.start(0);
         } catch (Exception e) {
            throw new IllegalStateException("replacement server: " + e);
         }
      }
      return server;
   }

   /** Starts the MIDlet on first use (startApp runs before this returns) and gives it. */
   public static synchronized Facebook midlet() {
      if (Facebook.getInstance() == null) {
         String base = server().baseUrl();
         try {
            File jad = File.createTempFile("facebook", ".jad");
            jad.deleteOnExit();
            FileWriter writer = new FileWriter(jad);
            writer.write("MIDlet-1: Facebook,,com.seltera.facebook.Facebook\nMIDlet-Name: Facebook\n"
                  + "MIDlet-Vendor: Seltera\nMIDlet-Version: 1.0.0\nMicroEdition-Profile: MIDP-2.0\n"
                  + "MicroEdition-Configuration: CLDC-1.1\nX-default-locale: en\nX-force-default-locale: false\n"
                  + "X-api-url: " + base + "\nNokia-Update: " + base + "/update\n");
            writer.close();
            System.setProperty("java.awt.headless", "true");
            // -Dharness.rms=file keeps the record store in files under user.home, across JVMs.
            Headless.main(new String[] { "--appclassloader", "system", "--rms", System.getProperty("harness.rms", "memory"),
                  "--propertiesjad", jad.getPath(), "com.seltera.facebook.Facebook" });
         } catch (IOException e) {
            throw new IllegalStateException("JAD: " + e);
         }
      }
      return Facebook.getInstance();
   }

   /**
    * The phone's files, set up before the MIDlet starts: a copy of stubs/filesystem as
    * MicroEmulator's file root under a home of its own, the fileconn.dir.* folders the client
    * reads, and an SMS outbox file in that home. Gives the home.
    */
   public static Path phoneHome() throws IOException {
      Path home = Files.createTempDirectory("phone-home");
      Path root = Paths.get("stubs/filesystem");
      try (Stream<Path> files = Files.walk(root)) {
         for (Path source : (Iterable<Path>) files::iterator) {
            Path to = home.resolve(".microemulator/filesystem").resolve(root.relativize(source).toString());
            if (Files.isDirectory(source)) {
               Files.createDirectories(to);
            } else {
               Files.copy(source, to, StandardCopyOption.REPLACE_EXISTING);
            }
         }
      }
      System.setProperty("user.home", home.toString());
      System.setProperty("fileconn.dir.photos", "file:///c/photos/");
      System.setProperty("fileconn.dir.memorycard", "file:///e/");
      System.setProperty("fileconn.dir.private", "file:///c/");
      System.setProperty("stubs.sms.outbox", home.resolve("sms-outbox.txt").toString());
      return home;
   }

   private static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   /** What the device shows now. */
   public static Displayable current() {
      return display().getCurrent();
   }

   /** Presses and releases a key (a MIDP key code, e.g. -5 fire, -1/-2 up/down, -6/-7 soft keys). */
   public static void key(int keyCode) {
      display().keyPressed(keyCode);
      display().keyReleased(keyCode);
      pause(150);
   }

   /** Condition for {@link #await}. */
   public interface Check {
      boolean ok() throws Exception;
   }

   /** Waits up to timeoutMs for the check to hold; fails with the message otherwise. */
   public static void await(String what, long timeoutMs, Check check) {
      long end = System.currentTimeMillis() + timeoutMs;
      Throwable last = null;
      while (System.currentTimeMillis() < end) {
         try {
            if (check.ok()) {
               return;
            }
         } catch (Throwable t) {
            last = t;
         }
         pause(50);
      }
      throw new AssertionError("timed out waiting for " + what + (last == null ? "" : ": " + last));
   }

   public static void pause(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }
}
