/*
 * Runs the UI of the emulated MIDlet end to end against the harness server, driving it with key
 * presses and waits on soft-key labels. Results are checked on screen and in the ServerState held
 * by the server. The tests run in name order and share one logged-in app and one server state:
 * setUp adds a poke, a friend request and an album photo before the login, and the tests use them
 * later. The helpers go back to a tab root, wait for a view or a label, find a row with a Row
 * check, and press keys until that row is selected. The last test builds a ListView directly and
 * uses no screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import harness.Env;
import stubserver.ServerState;

/**
 * The jobs behind the tabs, each reached with keys from a tab as a user does: stories with their
 * comments, statuses, walls, profiles and albums, pokes, friend requests, messages, photo uploads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenJobsTest {
   /**
    * The server's live data, read by the tests to confirm that each action reached the server.
    */
   private static ServerState state;

   /**
    * Before Alice logs in, Bob pokes her and Erin asks to be her friend (so there is a poke and a
    * request for each way of answering), and Bob's album gets a second photo to page to.
    */
   @BeforeClass
   public static void setUp() throws Exception {
      Env.phoneHome();
      state = Env.server().state();
      api("pokes.poke&uid=1001", "bob");
      api("friends.add&uid=1001", "erin");
      ServerState.Photo photo = new ServerState.Photo();
      photo.pid = 5099;
      photo.aid = 4003;
      photo.owner = 1002;
      photo.caption = "Old frame";
      photo.width = 604;
      photo.height = 453;
      // The photo is added to the first album of user 1002 in the server state directly, not
      // through an api call.
      state.albumsOf(1002).get(0).photos.add(photo);
      Ui.login();
   }

   /** Calls the server as another user. */
   private static String api(String call, String user) throws Exception {
      // Logs in as another user through the plain api URL, with the email's @ sent as %40 and the
      // password made of the user name plus 123.
      String login = get("auth.login&email=" + user + "%40example.org&password=" + user + "123");
      // Cuts the key out from between the tags; 13 is the length of the opening tag.
      String key = login.substring(login.indexOf("<session_key>") + 13, login.indexOf("</session_key>"));
      return get(call + "&session_key=" + key);
   }

   private static String get(String query) throws Exception {
      try (InputStream in = new URL(Env.server().baseUrl() + "/api?method=" + query).openStream()) {
         // The \A delimiter makes Scanner return the whole stream as one token.
         return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
      }
   }

   /** Goes back to the root of tab i. */
   private static void home(int i) {
      // If an editor or another displayable is on screen, switches back to the canvas first so
      // that key presses reach the list views.
      if (Env.current() != Ui.canvas()) {
         Facebook.getInstance().switchDisplayable(null, null);
      }
      // Presses the right soft key, each time after its label reads Back or Cancel, at most eight
      // times, until the view's class is exactly ListView; a subclass does not count as a tab
      // root.
      for (int n = 0; n < 8 && Ui.view().getClass() != ListView.class; n++) {
         Env.await("back", 10000, () -> "COMMAND:Back".equals(Ui.canvas().getRightLabel())
               || "COMMAND:Cancel".equals(Ui.canvas().getRightLabel()));
         Env.key(Ui.SOFT_RIGHT);
         Env.pause(500);
      }
      Env.await("a tab", 10000, () -> Ui.view().getClass() == ListView.class);
      Ui.tab(i);
   }

   /** Waits for a row of the current view that the check accepts, and selects it with the keys. */
   private static ListItem select(final Row check) {
      // First waits until a matching row exists, then moves the selection to reach it.
      Env.await("row", 20000, () -> find(check) != null);
      // Tries up to 30 presses down and then up to 30 up, checking before each press, so a row
      // above the start is found on the way back. If it is not found after both passes, the method
      // fails.
      for (int dir : new int[] { Ui.DOWN, Ui.UP }) {
         for (int i = 0; i < 30; i++) {
            if (check.is(Ui.view().getSelected())) {
               // The short pause lets the view settle on its new selection before the caller reads
               // labels or presses keys.
               Env.pause(200);
               return Ui.view().getSelected();
            }
            Env.key(dir);
         }
      }
      throw new AssertionError("row not reachable");
   }

   /**
    * Scans the items without moving the selection, and returns null when no row matches.
    */
   private static ListItem find(Row check) {
      Vector items = Ui.view().getItems();
      for (int i = 0; i < items.size(); i++) {
         if (check.is((ListItem) items.elementAt(i))) {
            return (ListItem) items.elementAt(i);
         }
      }
      return null;
   }

   interface Row {
      boolean is(ListItem row);
   }

   private static Row titled(final String title) {
      // Matches the title of list rows, while saying matches the subtitle field.
      return row -> row instanceof ListRow && title.equals(((ListRow) row).getTitle());
   }

   private static Row saying(final String subtitle) {
      return row -> row instanceof ListRow && subtitle.equals(((ListRow) row).subtitle);
   }

   private static Row of(final Class type) {
      // isInstance, so subclasses of the type match as well.
      return row -> type.isInstance(row);
   }

   /** Waits for a view of the type to open. */
   private static ListView opened(final Class type) {
      Env.await(type.getName(), 10000, () -> type.isInstance(Ui.view()));
      // The pause gives the new view time to finish opening before its rows are searched.
      Env.pause(300);
      return Ui.view();
   }

   /** Presses FIRE once the centre label reads so. */
   private static void fire(final String label) {
      // Waiting for the centre label first keeps fire from acting on the command of the row
      // selected before.
      Env.await(label, 5000, () -> label.equals(Ui.canvas().getCenterLabel()));
      Env.key(Ui.FIRE);
   }

   /** Types the text into the editor that is open and gives the command. */
   private static void type(String text, Command command) {
      Env.await("editor", 5000, () -> Env.current() instanceof TextBox);
      TextBox box = (TextBox) Env.current();
      box.setString(text);
      // Sends the command through the emulator's display access as if its soft key had been
      // pressed, then waits for the canvas to come back.
      MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, box);
      Env.await("canvas", 5000, () -> Env.current() == Ui.canvas());
   }

   /** Selects the row of sections, moves to the section whose command is so, and presses it. */
   private static void section(Class header, String command) {
      select(of(header));
      // Moves right at most four times until the centre label names the command; if it never does,
      // fire fails on its timeout.
      for (int i = 0; i < 4 && !command.equals(Ui.canvas().getCenterLabel()); i++) {
         Env.key(Ui.RIGHT);
      }
      fire(command);
   }

   private static void openStory(String author) {
      home(0);
      select(titled(author));
      // The menu command opens the story's view, which lists its comments.
      Ui.menu("COMMAND:Comment");
      opened(ItemWithComments.class);
   }

   @Test
   public void a_storyWithCommentsAndAuthor() {
      openStory("Carol Chen");
      // The comment row can appear after the view opens, so the test waits for it before checking
      // its type.
      Env.await("comment", 10000, () -> find(saying("Me!")) instanceof CommentItem);
      assertTrue(find(of(CommentForm.class)) != null);
      select(saying("Anyone up for coffee & cake?"));
      fire("Profile");
      opened(ProfileItem.class);
      // Fire with the Profile label on the story row opens the author's profile, whose subtitle is
      // the author's name.
      assertEquals("Carol Chen", Ui.view().getSubtitle());
   }

   @Test
   public void b_commentAndRemove() {
      openStory("Carol Chen");
      select(of(CommentForm.class));
      fire("COMMAND:Comment");
      type("Count me in", GameScreen.postCommand);
      // The server's comment list for this post: one comment before, two after the post and one
      // again after the removal.
      final List comments = state.post("1003_6003").comments;
      Env.await("comment on the server", 10000, () -> comments.size() == 2);
      Env.await("comment row", 10000, () -> find(saying("Count me in")) != null);
      select(saying("Count me in"));
      Ui.menu("COMMAND:Remove");
      Env.await("comment removed", 10000, () -> comments.size() == 1);
      Env.await("row removed", 10000, () -> find(saying("Count me in")) == null);
      // The loading popup must also be gone before the test ends.
      Env.await("loading ended", 5000, () -> Ui.popupText() == null);
   }

   @Test
   public void c_statusBothForms() {
      home(0);
      Ui.menu("COMMAND:Update status");
      // The tab 0 menu command opens an editor, and okCommand submits the typed text.
      type("Packing for the coast", GameScreen.okCommand);
      Env.await("status", 10000, () -> "Packing for the coast".equals(state.user(1001).status));
      home(1);
      // Tab 1 offers the same update through its status row.
      select(of(StatusForm.class));
      fire("COMMAND:Update status");
      type("On the train", GameScreen.okCommand);
      Env.await("status", 10000, () -> "On the train".equals(state.user(1001).status));
   }

   @Test
   public void d_wallPosts() {
      home(2);
      select(titled("Bob Berg"));
      fire("Profile");
      opened(ProfileItem.class);
      // The Post section of the profile header opens the wall editor.
      section(SectionedItem.class, "COMMAND:Post");
      type("Nice bike!", GameScreen.okCommand);
      // The newest post on the wall of user 1002, at index 0, must hold this text with the app's
      // user as actor.
      Env.await("post on Bob's wall", 10000, () -> state.streamOf(1002).get(0).message.equals("Nice bike!")
            && state.streamOf(1002).get(0).actor == 1001);
      Env.await("wall row", 10000, () -> find(saying("Nice bike!")) != null);

      // Her own profile, from her comment under Carol's story.
      openStory("Carol Chen");
      // The user's own comment row leads to her profile, so this post must land on her own wall
      // with her as target.
      select(saying("Me!"));
      fire("Profile");
      opened(ProfileItem.class);
      section(SectionedItem.class, "COMMAND:Post");
      type("Home again", GameScreen.okCommand);
      Env.await("post on her wall", 10000, () -> state.streamOf(1001).get(0).message.equals("Home again")
            && state.streamOf(1001).get(0).target == 1001);
      Env.await("wall row", 10000, () -> find(saying("Home again")) != null);
   }

   @Test
   public void e_friendProfileWallAlbums() {
      home(2);
      select(titled("Bob Berg"));
      fire("Profile");
      opened(ProfileItem.class);
      Env.await("wall", 10000, () -> find(saying("Happy birthday, Alice!")) != null);
      // The header draws Bob's row, as the status row draws one, and under it the section icons
      // with the selected one's title strip.
      final SectionedItem header = (SectionedItem) select(of(SectionedItem.class));
      final UserProfile bob = FacebookManager.getInstance().getUser(1002);
      // Builds the same status row the status tab draws, for user 1002, so its painted height can
      // be measured.
      final ListRow row = new StatusForm(1002, bob.getFirstName(), bob.getLastName(), bob.getStatusText(), bob.getPhotoUrl(), bob.getLastSeen());
      Env.key(Ui.RIGHT);
      // The header height must equal the row's height plus 6, plus the first section icon's
      // height, plus the text height of the title strip; the RIGHT press selects a section so that
      // the strip is shown.
      Env.await("row and section strip", 5000, () -> header.itemHeight == row.paintContent(Image.createImage(1, 1).getGraphics(), Ui.canvas().activeScreen().getWidth(), 0, false, true)
            + 6 + header.sections[0].getHeight() + TopBarButton.textHeight());
      section(SectionedItem.class, "COMMAND:Open");
      opened(PhotoAlbumScreen.class);
      select(titled("Bikes"));
      fire("COMMAND:Open");
      // The ImageItem is kept so the same item can be watched while the photos change.
      final ListView carousel = opened(CarouselController.class);
      final ImageItem item = (ImageItem) find(of(ImageItem.class));
      Env.await("first photo", 20000, () -> item.getImage() != null);
      final Image first = item.getImage();
      Env.key(Ui.RIGHT);
      // After RIGHT the same item holds a different image object while the view stays the
      // carousel, so paging swaps the picture in place.
      Env.await("second photo", 20000, () -> item.getImage() != null && item.getImage() != first);
      assertTrue(Ui.view() == carousel);
   }

   @Test
   public void f_pokeBackAndRemove() {
      home(0);
      // On tab 0 a poke is listed under the poker's name in the row subtitle.
      select(saying("Bob Berg"));
      fire("COMMAND:Open");
      opened(PokeScreen.class);
      Ui.menu("COMMAND:PokeBack");
      // Poking back clears the incoming poke on the server; afterwards the poke screen closes and
      // its row is gone.
      Env.await("poked back", 10000, () -> !state.pokesTo(1001).contains(1002L));
      Env.await("poke row gone", 10000, () -> !(Ui.view() instanceof PokeScreen) && find(saying("Bob Berg")) == null);

      select(saying("Carol Chen"));
      fire("COMMAND:Open");
      opened(PokeScreen.class);
      Ui.menu("COMMAND:Remove");
      Env.await("removed", 10000, () -> !state.pokesTo(1001).contains(1003L));
      // Remove clears the incoming poke without poking back.
      assertTrue(!state.pokesTo(1003).contains(1001L));
   }

   @Test
   public void g_pokeFromProfile() {
      home(2);
      select(titled("Carol Chen"));
      fire("Profile");
      opened(ProfileItem.class);
      section(SectionedItem.class, "COMMAND:Poke");
      // The profile's Poke section sends the poke at once, with no screen in between.
      Env.await("poked", 10000, () -> state.pokesTo(1003).contains(1001L));
   }

   @Test
   public void h_friendRequests() {
      home(0);
      select(saying("Dave Dahl"));
      fire("COMMAND:Open");
      opened(FriendRequestScreen.class);
      Ui.menu("COMMAND:Confirm");
      // Confirm must both add the friend and clear the request.
      Env.await("confirmed", 10000, () -> state.friendsOf(1001).contains(1004L) && !state.requestsTo(1001).contains(1004L));

      home(0);
      select(saying("Erin Eik"));
      fire("COMMAND:Open");
      opened(FriendRequestScreen.class);
      Ui.menu("COMMAND:Ignore");
      Env.await("ignored", 10000, () -> !state.requestsTo(1001).contains(1005L));
      // Ignore clears the request but adds no friend.
      assertTrue(!state.friendsOf(1001).contains(1005L));
   }

   @Test
   public void i_inboxThreadReplySent() {
      home(3);
      // An itemHeight above zero means the row has been laid out, not only added.
      Env.await("group thread laid out", 10000, () -> find(saying("Trip planning")).itemHeight > 0);
      // Before the thread is opened, the server still counts it as unread for the user.
      assertTrue(state.thread(9001).unread.contains(1001L));
      select(saying("Dinner on Friday?"));
      fire("COMMAND:Open");
      opened(ThreadScreen.class);
      Env.await("messages laid out", 10000, () -> find(saying("Perfect, see you then.")).itemHeight > 0);
      // Opening the thread marks it read on the server.
      Env.await("marked read", 10000, () -> !state.thread(9001).unread.contains(1001L));
      select(of(ReplyForm.class));
      fire("COMMAND:Reply");
      type("Bringing dessert", GameScreen.okCommand);
      final List messages = state.thread(9001).messages;
      // The last message of the thread on the server must be the reply.
      Env.await("reply", 10000, () -> ((ServerState.Message) messages.get(messages.size() - 1)).body.equals("Bringing dessert"));

      home(3);
      // The mail menu row opens the sent folder.
      select(of(MailMenuItem.class));
      fire("COMMAND:Open");
      opened(SentMessagesScreen.class);
      Env.await("sent thread", 10000, () -> find(saying("Book club")) instanceof ConversationItem);
   }

   @Test
   public void j_composeAndSendToAFriend() {
      home(3);
      select(of(MessageMenuItem.class));
      fire("COMMAND:Open");
      opened(ComposeScreen.class);
      select(of(AddRecipientItem.class));
      fire("COMMAND:Open");
      opened(RecipientPicker.class);
      // A friend row as the picker draws it, with its checkbox and a status of several lines: no
      // text goes past the row's width.
      final UserProfile friend = new UserProfile();
      friend.setFirstName("Carol");
      friend.setLastName("Chen");
      friend.setStatusText("on a bus to the city to buy a new hat and a red bag for a trip to the sea in May");
      final int width = Ui.canvas().activeScreen().getWidth();
      // The image is 40 pixels wider than the row, and the row is painted at x 0 with the narrower
      // width. Mutable MIDP images start white, so the 40-column strip to the right should stay
      // white.
      final Image image = Image.createImage(width + 40, 300);
      new ProfileMenu(friend).paintContent(image.getGraphics(), width, 0, false, true);
      final int[] strip = new int[40 * 300];
      // Copies the 40 by 300 area that starts at x equal to the row width, with a scan length of
      // 40.
      image.getRGB(strip, 0, 40, width, 0, 40, 300);
      for (int i = 0; i < strip.length; i++) {
         // Alpha is masked off; any pixel that is not white means drawing spilled past the row's
         // width.
         assertEquals(0xFFFFFF, strip[i] & 0xFFFFFF);
      }
      select(titled("Carol Chen"));
      fire("COMMAND:Select");
      // After the pick, the left soft key reads OK, and pressing it closes the picker.
      Env.await("OK", 5000, () -> "COMMAND:OK".equals(Ui.canvas().getLeftLabel()));
      Env.key(Ui.SOFT_LEFT);
      opened(ComposeScreen.class);
      // A recipient row that can be removed shows the pick was added.
      Env.await("recipient", 5000, () -> find(of(RemoveItem.class)) != null);
      select(of(SendCommandItem.class));
      // Ui.enter types into the field at the selection: first the subject, then the message body
      // after DOWN.
      Ui.enter("Lunch");
      Env.key(Ui.DOWN);
      Ui.enter("Noon at the cafe?");
      Env.await("Send", 5000, () -> "COMMAND:Send".equals(Ui.canvas().getLeftLabel()));
      Env.key(Ui.SOFT_LEFT);
      Env.await("sent", 10000, () -> {
         // The new thread is expected at index 0 of the user's folder 1 on the server.
         ServerState.MailThread thread = state.folder(1001, 1).get(0);
         return "Lunch".equals(thread.subject) && thread.participants.contains(1003L)
               && "Noon at the cafe?".equals(thread.messages.get(0).body);
      });
   }

   @Test
   public void j_composeNeedsRecipient() {
      home(3);
      // The number of sent threads before the send, so the refused send can be shown to add none.
      final int sent = state.folder(1001, 1).size();
      select(of(MessageMenuItem.class));
      fire("COMMAND:Open");
      opened(ComposeScreen.class);
      select(of(SendCommandItem.class));
      Env.await("Send", 5000, () -> "COMMAND:Send".equals(Ui.canvas().getLeftLabel()));
      Env.key(Ui.SOFT_LEFT);
      // The popup must show the localized error for a missing recipient.
      Env.await("refusal", 5000, () -> Localizer.getInstance().getString("error_post_no_recipients").equals(Ui.popupText()));
      assertEquals(sent, state.folder(1001, 1).size());
   }

   @Test
   public void k_galleryUpload() {
      home(1);
      // The control panel on tab 1 opens the albums view, which lists the gallery entry.
      section(ControlPanel.class, "COMMAND:Open");
      opened(PhotoAlbumScreen.class);
      select(of(GalleryMenuItem.class));
      fire("COMMAND:Select photos");
      opened(GalleryUploadScreen.class);
      select(titled("lake.jpg"));
      // Upload with nothing ticked only says so.
      Env.await("Upload", 5000, () -> "COMMAND:Upload".equals(Ui.canvas().getLeftLabel()));
      Env.key(Ui.SOFT_LEFT);
      Env.await("nothing selected", 5000, () -> Localizer.getInstance().getString("error_no_photos_selected").equals(Ui.popupText()));
      // Select ticks the photo, Upload then asks for confirmation, and the second left soft key
      // press accepts it.
      fire("COMMAND:Select");
      Env.key(Ui.SOFT_LEFT);
      Env.await("confirmation", 5000, () -> Ui.popupText() != null);
      Env.key(Ui.SOFT_LEFT);
      // The file name is searched among the captions of all the user's photos on the server.
      Env.await("uploaded", 20000, () -> photos(1001).contains("lake.jpg"));
   }

   @Test
   public void l_takePhotoAndUpload() {
      home(0);
      // The count is taken before the shot because the camera photo's caption is not known.
      final int before = photos(1001).size();
      Ui.menu("COMMAND:Take photo");
      opened(PhotoView.class);
      // Cancel drops the still and shows the viewfinder again.
      fire("COMMAND:Take photo");
      // The Cancel label shows that the still is on screen.
      Env.await("still", 5000, () -> "COMMAND:Cancel".equals(Ui.canvas().getRightLabel()));
      Env.key(Ui.SOFT_RIGHT);
      Env.await("viewfinder", 5000, () -> "COMMAND:Back".equals(Ui.canvas().getRightLabel()));
      fire("COMMAND:Take photo");
      Env.await("still", 5000, () -> "COMMAND:Cancel".equals(Ui.canvas().getRightLabel()));
      Env.await("Upload", 5000, () -> "COMMAND:Upload".equals(Ui.canvas().getLeftLabel()));
      Env.key(Ui.SOFT_LEFT);
      Env.await("uploaded", 20000, () -> photos(1001).size() == before + 1);
      // After the upload the camera view closes without another key press.
      Env.await("camera closed", 10000, () -> !(Ui.view() instanceof PhotoView));
   }

   /** Captions of the user's photos on the server. */
   private static Vector photos(long uid) {
      Vector captions = new Vector();
      // Goes through every album of the user and collects the captions of its photos.
      for (ServerState.Album album : state.albumsOf(uid)) {
         for (ServerState.Photo photo : state.photosOf(album.aid)) {
            captions.addElement(photo.caption);
         }
      }
      return captions;
   }

   @Test
   public void removingTheSelectedRowsClassMovesTheSelection() {
      ListView list = new ListView(false, "Photos", null);
      TakePhotoItem take = new TakePhotoItem();
      GalleryMenuItem gallery = new GalleryMenuItem();
      list.addItem(take);
      list.addItem(gallery);
      // The gallery row is selected and then removed by its class.
      list.selectItem(gallery);
      // The stamp is read first so a change can be told from no change.
      int stamp = list.getStamp();
      assertTrue(list.removeItemsOfClass(GalleryMenuItem.class));
      // The selection moves to the remaining row, and the stamp changes to record the edit.
      assertTrue(list.getSelected() == take && list.getStamp() != stamp);
   }
}
