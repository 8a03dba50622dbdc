/*
 * Runs FacebookManager's jobs against the replacement server as uid 1001, sharing one login and
 * one manager across every test. The class setup starts the MIDlet, logs in through its network
 * manager, and runs initialize with the shared recorder, which also passes each result on to the
 * MIDlet. Answers arrive on other threads, so each test gives a call its own recorder and polls it
 * for the first result of the expected type. The tests also change server state (posts, friends,
 * pokes) through the fields kept here. The last few tests feed failed results straight into
 * listener objects to check error paths without any network traffic.
 */
package com.seltera.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Env;
import stubserver.ServerState;
import unnamed.ApiResult;
import unnamed.PhotoCache;
import unnamed.CallbackList;
import unnamed.MailboxSendResult;
import unnamed.StoryTable;
import unnamed.FriendsConfirmResult;
import unnamed.ImageData;
import unnamed.UserTable;
import unnamed.Photo;
import unnamed.Message;
import unnamed.EventList;
import unnamed.AlbumList;
import unnamed.GroupList;
import unnamed.PokeResult;
import unnamed.MailboxFolder;
import unnamed.ResponseError;
import unnamed.Notifications;
import unnamed.SourceType;
import unnamed.MailboxThread;
import unnamed.Story;
import unnamed.UserProfile;
import unnamed.MailboxReplyResult;

/**
 * The jobs FacebookManager runs, against the replacement server, as Alice (uid 1001 of the seed):
 * the MIDlet is started, the login made through its network manager, and initialize run as the
 * MIDlet's login thread runs it, with a callback that records what reaches the application.
 */
public class FacebookManagerTest {

   /**
    * Uid of the account that logs in; the server-side checks look for it as author, actor, liker
    * or poker.
    */
   private static final long ME = 1001L;
   /**
    * Timeout in milliseconds for every poll made through Results.first and Env.await.
    */
   private static final long WAIT = 20000L;

   /**
    * Set once by the class setup and shared by every test, so any state a test leaves in the
    * manager or on the server is seen by the tests after it.
    */
   private static FacebookManager fm;
   private static ServerState server;
   /**
    * Receives everything initialize delivers; its then field is set to the MIDlet in the class
    * setup.
    */
   private static final Results app = new Results();

   /** Records every result; the application callback also hands each on to the MIDlet. */
   static class Results implements ResourceListener {
      /**
       * A Vector, whose methods are synchronized, because results are added from the manager's
       * threads while the test thread polls.
       */
      final Vector all = new Vector();
      /**
       * Set only on app; each per-test recorder leaves it null, so its results go nowhere else.
       */
      ResourceListener then;

      public void notifyResourceAvailable(Object data) {
         all.addElement(data);
         if (then != null) {
            then.notifyResourceAvailable(data);
         }
      }

      /**
       * Polls every 50 ms until a matching result is recorded, then returns the earliest match.
       * After WAIT it fails with an AssertionError naming the class.
       */
      Object first(final Class type) {
         Env.await(type.getName(), WAIT, () -> find(type) != null);
         return find(type);
      }

      /**
       * Uses isInstance, so subclasses match: first(ApiResult.class) returns the first result of
       * any ApiResult subtype. Returns null when nothing matches yet.
       */
      Object find(Class type) {
         for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.elementAt(i))) {
               return all.elementAt(i);
            }
         }
         return null;
      }
   }

   @BeforeClass
   public static void logInAndInitialize() {
      Facebook midlet = Env.midlet();
      server = Env.server().state();
      // Login must succeed before initialize runs, since initialize uses the session the network
      // manager now holds.
      assertNotNull(midlet.getNetworkManager().login("alice@example.org", "alice123"));
      // Set before initialize, so the MIDlet sees every result from the first one on, as it does
      // when its own login thread runs initialize.
      app.then = midlet;
      fm = FacebookManager.getInstance();
      fm.initialize(midlet.getNetworkManager(), app);
   }

   /**
    * Matches on exact caption and gives null when none matches, so assertNotNull on its result
    * checks that a story is present.
    */
   private static Story story(StoryTable feed, String text) {
      for (Enumeration e = feed.getEntries().elements(); e.hasMoreElements();) {
         Story found = (Story) e.nextElement();
         if (text.equals(found.getCaption())) {
            return found;
         }
      }
      return null;
   }

   private static boolean inFolder(MailboxFolder folder, long threadId) {
      for (Enumeration e = folder.getEntries().elements(); e.hasMoreElements();) {
         if (((MailboxThread) e.nextElement()).getId() == threadId) {
            return true;
         }
      }
      return false;
   }

   @Test
   public void initializeFillsFriendsUserFeedNotificationsAndInbox() {
      assertEquals(ME, fm.getCurrentUser().getUserId());
      assertEquals(SourceType.USER, fm.getSourceType(1002L));
      assertEquals(SourceType.USER, fm.getSourceType(1003L));
      assertTrue(fm.isFriend(1003L));
      // A friend's story survives the pruning because its author was loaded with the feed.
      assertNotNull(story(fm.getNewsfeed(), "Anyone up for coffee & cake?"));
      assertTrue(fm.getNotifications().getFriendRequestIds().contains("1004"));
      assertNotNull("the requester is loaded for the home tab", fm.getUser(1004L));
      assertEquals(1, fm.getPokes().getEntries().size());
      // Inbox contents and the group behind thread 9004 are polled for rather than asserted at
      // once, because they arrive after initialize has returned.
      Env.await("inbox", WAIT, () -> inFolder(fm.copyInbox(), 9001L));
      Env.await("group of thread 9004", WAIT, () -> fm.getSourceType(2001L) == SourceType.GROUP);
      assertTrue(app.first(UserProfile.class) instanceof UserProfile);
      assertTrue(app.first(StoryTable.class) instanceof StoryTable);
      assertTrue(app.first(UserTable.class) instanceof UserTable);
      assertTrue(app.first(MailboxFolder.class) instanceof MailboxFolder);
   }

   @Test
   public void statusUpdateReachesProfileAndFeed() {
      String text = "Status from the test";
      fm.postStatus(text);
      // The profile update is polled for; the feed is then loaded fresh into its own recorder, so
      // the check does not rely on the feed cached by initialize.
      Env.await("profile status", WAIT, () -> text.equals(fm.getCurrentUser().getStatusText()));
      Results feed = new Results();
      FacebookManager.loadNewsfeed(fm, feed);
      assertNotNull(story((StoryTable) feed.first(StoryTable.class), text));
   }

   @Test
   public void commentAndLikeAStory() {
      Story post = story(fm.getNewsfeed(), "Anyone up for coffee & cake?");
      Results comment = new Results();
      Results like = new Results();
      fm.addComment(ME, post.getFeedId(), "Count me in", comment);
      fm.likePost(ME, post.getFeedId(), like);
      assertTrue(((ApiResult) comment.first(ApiResult.class)).isSuccess());
      assertTrue(((ApiResult) like.first(ApiResult.class)).isSuccess());
      ServerState.Post stored = server.post(post.getFeedId());
      // Only the newest comment is compared, because the seed post may already hold earlier
      // comments.
      assertEquals("Count me in", stored.comments.get(stored.comments.size() - 1).text);
      assertTrue(stored.likes.contains(ME));
   }

   @Test
   public void profileWallAlbumsAndPhoto() {
      Results wall = new Results();
      fm.loadStream(ME, 1002L, null, wall);
      // Waiting for the StoryTable only confirms the load finished; the story is then read from
      // the manager's cache for 1002.
      wall.first(StoryTable.class);
      assertNotNull(story(fm.getStream(1002L), "Happy birthday, Alice!"));

      Results albums = new Results();
      fm.loadAlbums(ME, albums);
      albums.first(AlbumList.class);
      assertTrue(fm.getAlbums(ME).getEntries().containsKey("4001"));

      Results photos = new Results();
      fm.loadAlbumPhotos("4001", photos);
      photos.first(PhotoCache.class);
      assertEquals("5001", fm.getAlbumPhotoIds("4001").elementAt(0));
      Photo photo = fm.getPhoto("5002");
      assertNotNull(photo);

      Results picture = new Results();
      // Nothing is cached for this url yet, so the call returns null and the image reaches the
      // recorder later. The next call returns that same instance from the cache.
      assertNull(fm.getPicture(photo.getAuthor(), picture));
      ImageData image = (ImageData) picture.first(ImageData.class);
      assertTrue(image.isSuccess());
      assertSame(image, fm.getPicture(photo.getAuthor(), picture));
   }

   @Test
   public void readAThreadAndReply() {
      Results thread = new Results();
      fm.loadThread(9001L, thread);
      // The thread loader delivers a plain Vector of messages; the seed thread holds three, oldest
      // first.
      Vector messages = (Vector) thread.first(Vector.class);
      assertEquals(3, messages.size());
      assertEquals("Are you free on Friday?", ((Message) messages.elementAt(0)).getText());
      Results read = new Results();
      fm.markThreadRead(9001L, read);
      assertTrue(((ApiResult) read.first(ApiResult.class)).isSuccess());
      // Marking read removes the user from the server's unread set for the thread.
      assertFalse(server.thread(9001L).unread.contains(ME));

      Results reply = new Results();
      fm.replyToThread(9001L, "Bringing dessert", reply);
      assertTrue(((MailboxReplyResult) reply.first(MailboxReplyResult.class)).isSuccess());
      java.util.List<ServerState.Message> stored = server.thread(9001L).messages;
      assertEquals("Bringing dessert", stored.get(stored.size() - 1).body);
      assertEquals(ME, stored.get(stored.size() - 1).author);
   }

   @Test
   public void writeOnAFriendsWall() {
      Results answer = new Results();
      fm.postToWall(1002L, "Good luck with the bike", answer);
      assertTrue(((ApiResult) answer.first(ApiResult.class)).isSuccess());
      ServerState.Post post = server.streamOf(1002L).get(0);
      assertEquals("Good luck with the bike", post.message);
      assertEquals(ME, post.actor);
      assertEquals(1002L, post.target);
   }

   @Test
   public void sendAMessage() {
      Vector to = new Vector();
      // Recipients are passed as Long uids in a Vector.
      to.addElement(new Long(1005L));
      Results sent = new Results();
      fm.sendNewMessage("Run on Sunday?", "Ten o'clock at the park", to, sent);
      assertTrue(((MailboxSendResult) sent.first(MailboxSendResult.class)).isSuccess());
      boolean found = false;
      for (ServerState.MailThread thread : server.folder(1005L, 0)) {
         // Accumulated over every thread in that folder of 1005, so a match anywhere passes.
         found |= "Run on Sunday?".equals(thread.subject) && thread.participants.contains(ME);
      }
      assertTrue(found);
   }

   @Test
   public void confirmAFriendRequest() {
      Results answer = new Results();
      fm.answerFriendRequest(1004L, true, answer);
      assertTrue(((FriendsConfirmResult) answer.first(FriendsConfirmResult.class)).isOk());
      assertTrue(server.friendsOf(ME).contains(1004L));
      assertTrue(fm.isFriend(1004L));
      Env.await("new friend", WAIT, () -> fm.getSourceType(1004L) == SourceType.USER);
   }

   @Test
   public void pokeAUser() {
      assertFalse(server.pokesTo(1003L).contains(ME));
      Results answer = new Results();
      fm.sendPoke(1003L, answer);
      assertTrue(((PokeResult) answer.first(PokeResult.class)).isSuccess());
      assertTrue(server.pokesTo(1003L).contains(ME));
   }

   @Test
   public void loadEventsAndGroups() {
      // The same list mixes an event id and a group id and is passed to both loaders. Afterwards
      // the manager must type 3001 as EVENT and 2002 as GROUP.
      Vector ids = new Vector();
      ids.addElement("3001");
      ids.addElement("2002");
      Results events = new Results();
      fm.loadEventsByIds(ids, events);
      assertEquals("Launch party", ((unnamed.EventItem) ((EventList) events.first(EventList.class))
            .getEvents().get(new Long(3001L))).getName());
      Results groups = new Results();
      fm.loadGroupsByIds(ids, groups);
      groups.first(GroupList.class);
      assertEquals(SourceType.EVENT, fm.getSourceType(3001L));
      assertEquals(SourceType.GROUP, fm.getSourceType(2002L));
   }

   @Test
   public void onePictureDownloadServesTwoCallers() {
      String url = Env.server().baseUrl() + "/img/p5004_n.jpg";
      Results first = new Results();
      Results second = new Results();
      // Both calls come before any download finishes, so both return null. Each recorder then gets
      // exactly one notification carrying the same image, and a third call is served from the
      // cache.
      assertNull(fm.getPicture(url, first));
      assertNull(fm.getPicture(url, second));
      ImageData image = (ImageData) first.first(ImageData.class);
      assertSame(image, second.first(ImageData.class));
      assertEquals(1, first.all.size());
      assertEquals(1, second.all.size());
      assertSame(image, fm.getPicture(url, new Results()));
   }

   @Test
   public void failedDownloadReachesAllCallersAndIsNotRetried() {
      // Port 1 on loopback is not expected to answer. The failure is built by hand and fed to the
      // listener, and the url is registered as pending with a second listener joined to it.
      String url = "http://127.0.0.1:1/img/missing.png";
      Results first = new Results();
      Results joined = new Results();
      CallbackList waiting = new CallbackList();
      waiting.addListener(joined);
      FacebookManager.getPendingImageRequests(fm).put(url, waiting);
      ImageData failed = new ImageData(null, url);
      failed.setError(new ResponseError());
      new ImageDownloadListener(fm, url, first).notifyResourceAvailable(failed);
      assertSame(failed, first.first(ImageData.class));
      assertSame(failed, joined.first(ImageData.class));
      assertFalse(FacebookManager.getPendingImageRequests(fm).containsKey(url));
      // A url whose download failed returns null and leaves no pending entry, so no new download
      // is started for it.
      assertNull(fm.getPicture(url, new Results()));
      assertFalse("a failed url starts no download", FacebookManager.getPendingImageRequests(fm).containsKey(url));
   }

   @Test
   public void profileBatchesAnswerOnceAfterTheLastEvenIfOneFailed() {
      Results done = new Results();
      // Expects two batches. The failed first one produces no answer, and the second produces
      // exactly one answer, which is that last table.
      ProfileBatchListener batches = new ProfileBatchListener(fm, 2, done, false, new Vector(), false);
      UserTable failed = new UserTable();
      failed.setError(new ResponseError());
      batches.notifyResourceAvailable(failed);
      assertTrue(done.all.isEmpty());
      UserTable last = new UserTable();
      batches.notifyResourceAvailable(last);
      assertEquals(1, done.all.size());
      assertSame(last, done.all.elementAt(0));
   }

   @Test
   public void failedNotificationsEndTheStepWithoutReplacingSettings() {
      Notifications before = fm.getNotifications();
      Results fallback = new Results();
      Notifications failed = new Notifications();
      failed.setError(new ResponseError());
      // The failed result goes through the wrapper to the fallback listener, and the manager keeps
      // the Notifications it held before.
      new NotificationsWrapperListener(fm, new NotificationsListener(fm, new Results()), fallback)
            .notifyResourceAvailable(failed);
      assertSame(failed, fallback.all.elementAt(0));
      assertSame(before, fm.getNotifications());
   }
}
