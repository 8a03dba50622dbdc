/*
 * Feeds hand-built XML answers through the static parse methods of BinaryBlob and checks the
 * result objects that come back. Each body is wrapped by answer into an HttpResult with a UTF-8
 * declaration in front. The answers cover error answers and their codes, stream posts with comment
 * and like fields, comment lists, plain text broken up by entities, a DOCTYPE naming a DTD,
 * mailbox folders and threads, login, user info, notifications and friend confirmation. Two
 * StringUtil helpers are checked at the end. No test shares state with another; each builds and
 * parses its own answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * How answers become results: error answers, a stream with comments and likes, a mailbox folder
 * and thread, and the other answers the new handlers read.
 */
public class ParserRulesTest {
   /**
    * Prefixed by answer to every test body, so the parsers always meet an XML declaration naming
    * UTF-8 before the root element.
    */
   private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

   /**
    * Joins declaration and body, turns them into bytes with getBytes and the platform default
    * charset, and tags the result text/xml. Every body here is ASCII, with special characters
    * written as entities or inside CDATA, so the charset does not change the bytes.
    */
   private static HttpResult answer(String body) {
      return new HttpResult((XML + body).getBytes(), "text/xml");
   }

   /**
    * An error answer with code 102 and a CDATA message. It is reused for the stream, publish and
    * events parsers, so each of them meets the same error shape.
    */
   private static final String SESSION_INVALID = "<error_response><error_code>102</error_code>"
         + "<error_msg><![CDATA[Session key invalid]]></error_msg></error_response>";

   @Test
   public void errorAnswersBecomeErrorsAndTheSessionInvalidCodeReachesTheResponse() {
      // The HttpResult is kept in a variable so its metadata can be read after parsing: the error
      // code must land there as well as in the returned StoryTable.
      HttpResult result = answer(SESSION_INVALID);
      StoryTable feed = BinaryBlob.parseStream(result);
      assertFalse(feed.isSuccess());
      assertEquals(102, feed.getError().getErrorCode());
      assertEquals("Session key invalid", feed.getError().getErrorMessage());
      // ResultDeliveryTask logs out when the response carries this code.
      assertEquals(ApiRequestFactory.SESSION_INVALID_ERROR, result.getMetadata().getErrorCode());

      // The publish and events parsers read errors too, not only the SAX body.
      assertFalse(BinaryBlob.parseWallPost(answer(SESSION_INVALID)).isSuccess());
      assertFalse(BinaryBlob.parseEvents(answer(SESSION_INVALID)).isSuccess());
      // An answer with no error is a success.
      assertTrue(BinaryBlob.parseWallPost(answer("<stream_publish_response>1001_6003</stream_publish_response>"))
            .isSuccess());

      // An empty or unreadable answer is an error with a message, never a success.
      ApiResult empty = BinaryBlob.parseMarkRead(new HttpResult());
      // A no-argument HttpResult carries no content. The parser must still return a failure, and
      // that failure's error must hold a non-null message.
      assertFalse(empty.isSuccess());
      assertNotNull(empty.getError().getErrorMessage());
      // A root element that is opened but never closed, with a null content type, must also end in
      // a failed result rather than an exception thrown out of parseMailboxReply.
      assertFalse(BinaryBlob.parseMailboxReply(new HttpResult("<error_response>".getBytes(), null)).isSuccess());
   }

   @Test
   public void streamAnswerGivesPostsWithCommentsAndLikes() {
      // Two posts. The first sets every flag to 1 and lists two likers in its sample. The second
      // has only an id, an actor and zero counts, so the values the parser gives to missing fields
      // are checked as well.
      StoryTable feed = BinaryBlob.parseStream(answer("<stream_get_response><posts list=\"true\">"
            + "<stream_post><post_id>1001_6001</post_id><viewer_id>1001</viewer_id><source_id>1002</source_id>"
            + "<type>46</type><actor_id>1002</actor_id><target_id>1001</target_id><message><![CDATA[Hi & co]]></message>"
            + "<created_time>1262340000</created_time>"
            + "<comments><can_remove>1</can_remove><can_post>1</can_post><count>2</count></comments>"
            + "<likes><count>2</count><sample list=\"true\"><uid>1003</uid><uid>1004</uid></sample>"
            + "<user_likes>1</user_likes><can_like>1</can_like></likes></stream_post>"
            + "<stream_post><post_id>1002_6002</post_id><actor_id>1003</actor_id>"
            + "<comments><can_remove>0</can_remove><can_post>0</can_post><count>0</count></comments>"
            + "<likes><count>0</count><user_likes>0</user_likes><can_like>0</can_like></likes></stream_post>"
            + "</posts></stream_get_response>"));
      assertTrue(feed.isSuccess());
      // Entries are keyed by the post_id string, so the size counts distinct post ids.
      assertEquals(2, feed.getEntries().size());
      Story post = (Story) feed.getEntries().get("1001_6001");
      assertEquals(1002, post.getActorId());
      assertEquals(1001, post.getViewerId());
      // The caption is the CDATA message text taken as it stands, so its bare ampersand comes back
      // unchanged.
      assertEquals("Hi & co", post.getCaption());
      assertEquals(2, post.getCommentCount());
      assertTrue(post.canPost() && post.canRemove() && post.canLike() && post.userLikes());
      assertEquals(2, post.getLikerIds().size());
      // Liker ids are stored as Long in document order, so index 1 holds the second uid of the
      // sample list.
      assertEquals(new Long(1004), post.getLikerIds().elementAt(1));
      Story other = (Story) feed.getEntries().get("1002_6002");
      assertEquals(0, other.getCommentCount());
      assertFalse(other.canRemove() || other.canLike() || other.userLikes());
      // Authors of posts and likes are the users to load.
      Vector ids = feed.getAllIds();
      // Ids come back as strings. 1002 and 1003 are post actors, while 1004 appears only as a
      // liker, so the liker uids must be collected too.
      assertTrue(ids.contains("1002") && ids.contains("1003") && ids.contains("1004"));
      // Liker 1004 must still be in the set when false is passed to collectIds.
      assertTrue(feed.collectIds(false).contains("1004"));

      // Two comments by the same author, one with CDATA text and one with plain text. Each starts
      // with an empty xid element, which must not disturb the fields that follow it.
      CommentList comments = BinaryBlob.parseComments(answer("<stream_getComments_response list=\"true\">"
            + "<comment><xid/><fromid>1003</fromid><time>1262340500</time><text><![CDATA[Nice]]></text><id>8001</id></comment>"
            + "<comment><xid/><fromid>1003</fromid><time>1262340600</time><text>Again</text><id>8002</id></comment>"
            + "</stream_getComments_response>"));
      assertEquals(2, comments.getItems().size());
      // Items keep the order of the answer, so element 0 is the comment with id 8001.
      Message first = (Message) comments.getItems().elementAt(0);
      assertEquals("8001", first.getCid());
      assertEquals("Nice", first.getText());
      // getUniqueIds removes duplicate authors, so two comments by 1003 give one id.
      assertEquals(1, comments.getUniqueIds().size());
   }

   @Test
   public void textTheParserHandsOverInPiecesIsKeptWhole() {
      // Entities split a plain (not CDATA) text into several pieces.
      StoryTable feed = BinaryBlob.parseStream(answer("<stream_get_response><posts list=\"true\">"
            + "<stream_post><post_id>1001_6001</post_id><message>Fish &amp; chips &lt; &gt; tea</message>\n"
            + "<attachment><media><stream_media><type>photo</type><src>http://h/p1_s.jpg</src><pid>5001</pid>"
            + "</stream_media></media><name>Trip &amp; fun</name></attachment></stream_post></posts></stream_get_response>"));
      Story post = (Story) feed.getEntries().get("1001_6001");
      // The caption matches only if every text piece between the decoded &amp;, &lt; and &gt;
      // entities is appended, rather than each new piece replacing the ones before it.
      assertEquals("Fish & chips < > tea", post.getCaption());
      // The attachment's name becomes the caption of the first child Photo built from its
      // stream_media entry. The same joining of pieces therefore has to work inside nested
      // elements.
      assertEquals("Trip & fun", ((Photo) post.getChildren().elementAt(0)).getCaption());
      CommentList comments = BinaryBlob.parseComments(answer("<stream_getComments_response list=\"true\">"
            + "<comment><fromid>1003</fromid><text>Nice &amp; sunny</text>\n<id>8001</id></comment>"
            + "</stream_getComments_response>"));
      // The newline after the closing text tag lies outside the element, so it must not be added
      // to the comment text while the pieces are joined.
      assertEquals("Nice & sunny", ((Message) comments.getItems().elementAt(0)).getText());
      GroupList groups = BinaryBlob.parseGroups(answer("<groups_get_response list=\"true\"><group><gid>2001</gid>"
            + "<name>Hikers &amp; Bikers</name>\n<pic_small>http://h/g.jpg?w=50&amp;h=50</pic_small></group>"
            + "</groups_get_response>"));
      // Groups are keyed by a Long gid, while stream entries are keyed by the post id string.
      Group group = (Group) groups.getGroups().get(new Long(2001));
      assertEquals("Hikers & Bikers", group.getName());
      // An entity inside a URL is decoded as well, so the stored picture URL holds a bare
      // ampersand.
      assertEquals("http://h/g.jpg?w=50&h=50", group.getPicSmall());
   }

   @Test
   public void anAnswerNamingADtdIsReadWithoutIt() {
      // No such DTD is at hand; the answer needs none.
      PokeList pokes = BinaryBlob.parsePokes(answer("<!DOCTYPE pokes_get_response SYSTEM \"pokes.dtd\">"
            + "<pokes_get_response list=\"true\"><poke><uid>1003</uid><name>Carol</name><time>1262340000</time></poke>"
            + "</pokes_get_response>"));
      // One parsed poke shows that the body after the DOCTYPE was read, even though the DTD file
      // it names is not available.
      assertEquals(1, pokes.getEntries().size());
   }

   @Test
   public void mailboxFolderGivesThreadsAndThreadGivesItsMessages() {
      // Two threads. The first fills every field, with a group as its object and two recipients.
      // The second leaves out folder, originator and snippet and names a user object.
      MailboxFolder inbox = BinaryBlob.parseMailboxFolder(answer("<mailbox_getFolder_response list=\"true\">"
            + "<thread><thread_id>9001</thread_id><folder_id>0</folder_id><subject><![CDATA[Trip & plans]]></subject>"
            + "<unread>1</unread><updated_time>1262340000</updated_time><originator>1002</originator>"
            + "<snippet>See you</snippet><snippet_author>1002</snippet_author><message_count>2</message_count>"
            + "<object_id>2001</object_id><object_type>group</object_type>"
            + "<recipients list=\"true\"><uid>1001</uid><uid>1002</uid></recipients></thread>"
            + "<thread><thread_id>9002</thread_id><subject>Hi</subject><unread>0</unread>"
            + "<updated_time>1262330000</updated_time><object_id>1003</object_id><object_type>user</object_type>"
            + "<recipients list=\"true\"><uid>1001</uid><uid>1003</uid></recipients></thread>"
            + "</mailbox_getFolder_response>"));
      assertTrue(inbox.isSuccess());
      assertEquals(2, inbox.getEntries().size());
      // Threads are held in a Vector in answer order, so element 0 is thread 9001.
      MailboxThread thread = (MailboxThread) inbox.getEntries().elementAt(0);
      assertEquals(9001, thread.getId());
      assertEquals("Trip & plans", thread.getSubject());
      // Unread is read as a number: 1 for the first thread and 0 for the second.
      assertTrue(thread.getUnread() > 0);
      assertEquals(1262340000, thread.getUpdatedTime());
      assertEquals(2001, thread.getSource().getId());
      // The object_type text group maps to SourceType.GROUP, and object_id becomes the source's
      // id.
      assertEquals(SourceType.GROUP, thread.getSource().getType());
      assertEquals(2, thread.getRecipients().size());
      assertEquals(0, ((MailboxThread) inbox.getEntries().elementAt(1)).getUnread());
      assertEquals(2, inbox.getUniqueIds().size());
      // removeEntry takes the numeric thread id; the remaining thread moves up to index 0.
      inbox.removeEntry(9001);
      assertEquals(9002, ((MailboxThread) inbox.getEntries().elementAt(0)).getId());

      // Both messages carry thread 9001, so the cache groups them under one item whose children
      // are the messages in answer order.
      ThreadMessagesCache threads = BinaryBlob.parseThreadMessages(answer("<mailbox_getThread_response list=\"true\">"
            + "<message><message_id>9001_1</message_id><thread_id>9001</thread_id><author_id>1002</author_id>"
            + "<body><![CDATA[Line one\nline two]]></body><created_time>1262330000</created_time></message>"
            + "<message><message_id>9001_2</message_id><thread_id>9001</thread_id><author_id>1001</author_id>"
            + "<body>Ok</body><created_time>1262340000</created_time></message></mailbox_getThread_response>"));
      Vector messages = threads.getItem(9001).getChildren();
      assertEquals(2, messages.size());
      Message message = (Message) messages.elementAt(0);
      assertEquals(1002, message.getFrom());
      // The newline inside the CDATA body is kept, unlike the whitespace between elements.
      assertEquals("Line one\nline two", message.getText());
      // The second message's created_time becomes its time.
      assertEquals(1262340000, ((Message) messages.elementAt(1)).getTime());
   }

   @Test
   public void loginUsersNotificationsAndFriendConfirmAnswers() {
      // A login answer with expires set to 0; only the key, the secret and the uid are checked.
      SessionData session = BinaryBlob.parseLogin(answer("<auth_login_response><session_key>k-1</session_key>"
            + "<uid>1001</uid><secret>s-1</secret><expires>0</expires></auth_login_response>"));
      assertEquals("k-1", session.getSessionKey());
      assertEquals("s-1", session.getSecret());
      assertEquals(1001, session.getUid());
      // An error answer still yields a SessionData, but with a null key, so a failed parse shows
      // up as a missing key rather than a null result.
      assertEquals(null, BinaryBlob.parseLogin(answer("<error_response><error_code>101</error_code>"
            + "<error_msg>bad</error_msg></error_response>")).getSessionKey());

      // Two users. The first has both name parts, a status, a picture, an update time, a phone and
      // an email; the second has only a first name, so the default values are checked.
      UserTable users = BinaryBlob.parseUsersInfo(answer("<users_getInfo_response list=\"true\">"
            + "<user><uid>1002</uid><first_name>Bob</first_name><last_name>Berg</last_name>"
            + "<pic_square>http://h/img/q1002_s.jpg</pic_square><status><message>At work</message><time>1262340000</time>"
            + "</status><profile_update_time>1262000000</profile_update_time><cell>+155501</cell><email>bob@x.org</email></user>"
            + "<user><uid>1003</uid><first_name>Cy</first_name></user></users_getInfo_response>"));
      Hashtable byId = users.getUsersById();
      assertEquals(2, byId.size());
      UserProfile bob = (UserProfile) byId.get(new Long(1002));
      // The full name joins the first and last name with one space.
      assertEquals("Bob Berg", bob.getFullName());
      assertEquals("At work", bob.getStatusText());
      // Last seen is the status time, not profile_update_time, which holds a different number in
      // this answer.
      assertEquals(1262340000, bob.getLastSeen());
      assertEquals("+155501", bob.getPhone());
      assertEquals("bob@x.org", bob.getEmail());
      // A user without pic_square gets the default image name as his photo URL.
      assertEquals("user_default_square.png", ((UserProfile) byId.get(new Long(1003))).getPhotoUrl());

      Notifications notifications = BinaryBlob.parseNotifications(answer("<notifications_get_response><messages><unread>3</unread>"
            + "<most_recent>1</most_recent></messages><pokes><unread>1</unread><most_recent>1</most_recent></pokes>"
            + "<friend_requests list=\"true\"><uid>1004</uid><uid>1005</uid></friend_requests>"
            + "<group_invites list=\"true\"><gid>2001</gid></group_invites><event_invites list=\"true\"/>"
            + "</notifications_get_response>"));
      // The expected 3 is the messages unread count alone; adding the poke's 1 would give 4.
      assertEquals(3, notifications.getUnreadCount());
      assertEquals(2, notifications.getFriendRequestIds().size());
      // confirmFriend takes the uid as a string and drops it from the request ids, so the other id
      // moves up to index 0.
      notifications.confirmFriend("1004");
      assertEquals("1005", notifications.getFriendRequestIds().elementAt(0));

      // The answer body is a bare 1 or 0: 1 gives isOk true and 0 gives false.
      assertTrue(BinaryBlob.parseFriendsConfirm(answer("<friends_confirm_response>1</friends_confirm_response>")).isOk());
      assertFalse(BinaryBlob.parseFriendsConfirm(answer("<friends_confirm_response>0</friends_confirm_response>")).isOk());
   }

   @Test
   public void readPropertiesReadsEveryLine() throws Exception {
      // The input mixes CRLF and LF line ends, holds a non-ASCII value encoded as UTF-8 and ends
      // its last line with a newline; all three keys must be read.
      Hashtable props = StringUtil.readProperties(new ByteArrayInputStream("a=1\r\nb=zwei\u00e4\nc=3\n".getBytes("UTF-8")));
      assertEquals(3, props.size());
      // The value matches only if the bytes are decoded as UTF-8 rather than one char per byte.
      assertEquals("zwei\u00e4", props.get("b"));
      assertEquals("3", props.get("c"));
   }

   @Test
   public void splitStringSkipsTheWholeDelimiter() {
      // With a two-character delimiter, the space after each comma must be dropped as part of the
      // delimiter; leaving it would make the second and third pieces begin with a space.
      assertEquals("[a, b, c]", StringUtil.splitString("a, b, c", ", ").toString());
   }
}
