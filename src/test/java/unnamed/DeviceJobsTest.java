package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import harness.Env;

/**
 * The jobs that use the phone's own services, through the device stand-ins in stubs/: match the
 * address book against the friends, SMS and call a matched friend, gallery thumbnails from the
 * local image scaler.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceJobsTest {
   private static File outbox;
   private static final Vector requests = new Vector();

   /** The phone's files (a copy of stubs/filesystem as MicroEmulator's file root), SMS outbox. */
   @BeforeClass
   public static void setUp() throws Exception {
      outbox = Env.phoneHome().resolve("sms-outbox.txt").toFile();
      Message.addListener((level, title, text, t) -> requests.addElement(text));
      Ui.login();
      Ui.tab(2);
   }

   private static String outboxText() throws Exception {
      return outbox.exists() ? new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8) : "";
   }

   private static UserProfile friend(long uid) {
      return FacebookManager.getInstance().getUser(uid);
   }

   /** Presses the command of the shown form labelled so. */
   private static void press(String label) {
      Vector cmds = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI();
      for (int i = 0; i < cmds.size(); i++) {
         Command command = ((CommandUI) cmds.elementAt(i)).getCommand();
         if (command.getLabel().equals(label)) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, Env.current());
            return;
         }
      }
      throw new AssertionError("no command " + label);
   }

   @Test
   public void a_matchContacts() throws Exception {
      Ui.select("Bob Berg");
      Ui.menu("COMMAND:Match Contacts");
      Env.await("matched", 15000, () -> "Contacts matched: 2/2".equals(Ui.popupText()));
      assertEquals("+47 555 01 002", friend(1002).getPhone());
      assertEquals("+46 555 01 003", friend(1003).getPhone());
      // The stored mapping is what a later session reads.
      assertEquals("+46 555 01 003", ContactMatcher.getInstance().lookupPhone(1003));
      // Reload makes the friends' profiles anew from the server's answer; the matches stay.
      UserProfile before = friend(1002);
      Ui.menu("COMMAND:Reload");
      Env.await("friends again", 15000, () -> friend(1002) != null && friend(1002) != before);
      assertEquals("+47 555 01 002", friend(1002).getPhone());
   }

   @Test
   public void b_smsFriend() throws Exception {
      Ui.select("Bob Berg");
      Ui.menu("COMMAND:Send SMS");
      Env.await("SMS form", 5000, () -> Env.current() instanceof ToMessageForm);
      ToMessageForm form = (ToMessageForm) Env.current();
      String to = ToMessageForm.getToField(form).getString();
      assertTrue(to, to.matches("\\+[0-9]{10,}"));
      // The number matched from the address book, not the one the server gave.
      assertEquals("+4755501002", to);
      ToMessageForm.getMessageField(form).setString("See you at seven");
      // Send's switch to the canvas and the sending alert both come while the event thread is
      // busy; once it is free, the form has been hidden (MicroEmulator's Form then drops the
      // focus of its field, focusItemIndex -2), so it takes no more keys.
      CountDownLatch busy = new CountDownLatch(1);
      Facebook.getInstance().dispatchEventThread(() -> { try { busy.await(); } catch (InterruptedException e) { } });
      press("Send");
      Env.await("sent", 10000, () -> outboxText().contains("sms://" + to + "\tSee you at seven\n"));
      busy.countDown();
      Env.await("back on the canvas", 5000, () -> Env.current() == Ui.canvas());
      Field focus = Form.class.getDeclaredField("focusItemIndex");
      focus.setAccessible(true);
      Env.await("form hidden", 5000, () -> focus.getInt(form) == -2);
   }

   @Test
   public void c_callFriend() {
      Ui.select("Carol Chen");
      Ui.menu("COMMAND:Call");
      Env.await("dial request", 5000, () -> requests.toString().matches("(?s).*the following URL: tel:\\+[0-9 ]{10,}\\].*"));
      // MicroEmulator places no call and says so (platformRequest gives false): the MIDlet runs on.
      assertTrue(Facebook.isActive());
   }

   @Test
   public void e_galleryThumbnails() throws Exception {
      // MicroEmulator names its platform "MicroEmulator"; the scaler is started on Nokia phones.
      AppConfig.nokiaDevice = true;
      ImageScaleClient.getInstance().start();
      GalleryUploadScreen gallery = new GalleryUploadScreen("blank_topbar.png", null);
      GameScreen.postViewEvent(gallery, -1);
      Field thumb = ListRow.class.getDeclaredField("thumbImage");
      thumb.setAccessible(true);
      Env.await("three thumbnails", 20000, () -> {
         int withThumbs = 0;
         for (int i = 0; i < gallery.getItems().size(); i++) {
            Object row = gallery.getItems().elementAt(i);
            withThumbs += row instanceof UploadItem && thumb.get(row) != null ? 1 : 0;
         }
         return withThumbs == 3;
      });
      UploadItem lake = null;
      for (int i = 0; i < gallery.getItems().size(); i++) {
         Object row = gallery.getItems().elementAt(i);
         if (row instanceof UploadItem && "lake.jpg".equals(((UploadItem) row).getTitle())) {
            lake = (UploadItem) row;
         }
      }
      Image image = (Image) thumb.get(lake);
      assertEquals(50, image.getWidth());
      assertEquals(38, image.getHeight());
      // The scaled copies are read once and deleted: only the three photos stay.
      assertEquals(3, Files.walk(Paths.get(System.getProperty("user.home"), ".microemulator/filesystem"))
            .filter(p -> p.toString().endsWith(".jpg")).count());
   }

   @Test
   public void f_scalerAfterCancelAndMissingFile() {
      ImageScaleClient client = ImageScaleClient.getInstance();
      // Cancel on the gallery (ScaleClientCloser): no more requests until it is enabled again.
      new ScaleClientCloser(null).run();
      assertNull(client.requestScaledImage("c/photos/lake.jpg", 50, 50));
      client.setDisabled(false);
      String scaled = client.requestScaledImage("c/photos/lake.jpg", 50, 50);
      assertTrue(scaled, scaled.startsWith("c/scaled_"));
      ListView.deleteFile("file:///" + scaled);
      assertNull(client.requestScaledImage("c/photos/none.jpg", 50, 50));
   }

   @Test
   public void d_unreadableAddressBookDropsTheOldMatches() throws Exception {
      System.setProperty("stubs.contacts", "stubs/no-such-contacts.txt");
      Ui.tab(2);
      Ui.select("Bob Berg");
      Ui.menu("COMMAND:Match Contacts");
      Env.await("error popup", 15000, () -> String.valueOf(Ui.popupText()).replace(" ", "").contains("PIMException"));
      assertNull(ContactMatcher.getInstance().lookupPhone(1003));
      System.clearProperty("stubs.contacts");
   }
}
