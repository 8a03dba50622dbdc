package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A byte buffer read from a stream, and the entry points that parse each kind of API answer
 * into its result.
 */
public final class BinaryBlob {
   private final byte[] bytes;

   /**
    * With trim the data is longer than length and only its first length bytes are kept.
    */
   public BinaryBlob(byte[] data, int length, boolean trim) {
      if (trim) {
         bytes = new byte[length];
         System.arraycopy(data, 0, bytes, 0, length);
      } else {
         bytes = data;
      }
   }

   public final byte[] getBytes() {
      return bytes;
   }

   /**
    * Error payloads are decoded into the result. Any other payload is parsed with the handler;
    * parse failures are swallowed and the result keeps what was filled in before.
    */
   private static void parse(ApiResult result, HttpResult response, DefaultHandler handler) {
      final byte[] content = response.getContent();
      if (new Parser().isErrorPayload(content)) {
         Parser.deliverDecoded(result, content, response);
      } else {
         try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // External entities and the external DTD are not read, where the parser supports it.
            try {
               factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
               factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception unsupported) {
            }
            final SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(content), handler);
         } catch (Exception e) {
         }
      }
   }

   /** Login answer. */
   public static SessionData parseLogin(HttpResult response) {
      final SessionData result = new SessionData();
      parse(result, response, new LoginHandler(result));
      return result;
   }

   /** users.getInfo answer. */
   public static UserTable parseUsersInfo(HttpResult response) {
      final UserTable result = new UserTable();
      parse(result, response, new UserInfoHandler(result));
      return result;
   }

   public static Notifications parseNotifications(HttpResult response) {
      final Notifications result = new Notifications();
      parse(result, response, new NotificationsHandler(result));
      return result;
   }

   /** Mailbox folder answer. */
   public static PendingCallList parseMailboxFolder(HttpResult response) {
      final PendingCallList result = new PendingCallList();
      parse(result, response, new MailboxFolderHandler(result));
      return result;
   }

   /** Thread messages answer. */
   public static ThreadMessagesCache parseThreadMessages(HttpResult response) {
      final ThreadMessagesCache result = new ThreadMessagesCache();
      parse(result, response, new ThreadMessagesHandler(result));
      return result;
   }

   /** Thread reply answer. */
   public static WriteResult parseMailboxReply(HttpResult response) {
      final WriteResult result = new WriteResult();
      parse(result, response, new MailboxReplyHandler(result));
      return result;
   }

   /** friends.get answer. */
   public static FriendIdSet parseFriendIds(HttpResult response) {
      final FriendIdSet result = new FriendIdSet();
      parse(result, response, new UidParser(result));
      return result;
   }

   /** friends.confirm answer. */
   public static FriendsConfirmResult parseFriendsConfirm(HttpResult response) {
      final FriendsConfirmResult result = new FriendsConfirmResult();
      parse(result, response, new FriendsConfirmParser(result));
      return result;
   }

   /** photos.get answer. */
   public static PhotoCache parsePhotos(HttpResult response) {
      final PhotoCache result = new PhotoCache();
      parse(result, response, new PhotoXmlHandler(result));
      return result;
   }

   /** Photo comment answer: nothing but success or error. */
   public static EmptyApiResultC parsePhotoComment(HttpResult response) {
      final EmptyApiResultC result = new EmptyApiResultC();
      parse(result, response, new DefaultHandler());
      return result;
   }

   /** Poke hide answer: nothing but success or error. */
   public static EmptyApiResultD parseHidePoke(HttpResult response) {
      final EmptyApiResultD result = new EmptyApiResultD();
      parse(result, response, new DefaultHandler());
      return result;
   }

   public static GroupList parseGroups(HttpResult response) {
      return new ResultParser().parseMessageTable(response);
   }

   public static DefaultScreen parseMailboxSend(HttpResult response) {
      return new ListResponseParser().parse2(response);
   }

   public static StatusResponse parseAddLike(HttpResult response) {
      return new ResponseParser5().parse(response);
   }

   public static EventList parseEvents(HttpResult response) {
      return new MessageListParser2().parse9(response);
   }

   public static EmptyApiResultB parseStreamComment(HttpResult response) {
      return new EmptyApiResultParser().parse(response);
   }

   public static EmptyApiResultA parseFriendsAdd(HttpResult response) {
      return new ResponseParser4().parseResponse(response);
   }

   public static PokeList parsePokes(HttpResult response) {
      return new ListParser().parse(response);
   }

   public static StreamFilterTable parseStreamFilters(HttpResult response) {
      return new DetailResponseParser().parse(response);
   }

   public static CommentList parseComments(HttpResult response) {
      return new FeedParser2().parse(response);
   }

   public static DeleteThreadResult parseDeleteThread(HttpResult response) {
      return new PhotoResponseParser().parseCachedItem(response);
   }

   public static StoryTable parseStream(HttpResult response) {
      return new InboxParser().parse(response);
   }

   public static AlbumList parseAlbums(HttpResult response) {
      return new CommentsResponseParser().parse(response);
   }

   public static EmptyResult parseWallPost(HttpResult response) {
      return new ResponseParser3().parse8(response);
   }

   public static EmptyScreen parseMarkRead(HttpResult response) {
      return new ProfileParser2().parse(response);
   }

   public static ResponseData parseStreamRemove(HttpResult response) {
      return new ResponseParser7().parseResponse(response);
   }

   public static Model parsePoke(HttpResult response) {
      return new ResponseParser().parse(response);
   }

   public static PhotoCache parseUpload(HttpResult response) {
      return new ResponseParser6().parseResponse(response);
   }
}
