/*
 * Holds a byte array read from a stream, either kept as given or copied and trimmed to a length.
 * It is also where each kind of API answer gets parsed into its result type. Some entry points
 * create an empty result and pass it, with a SAX handler that fills it, to the private parse,
 * which sends error payloads to Parser.deliverDecoded and everything else to a SAX parser. The
 * others delegate to a per-kind Parser subclass, creating a new instance for each call.
 */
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
      // Copying needs length to be no greater than data.length; a larger length makes
      // System.arraycopy throw IndexOutOfBoundsException.
      if (trim) {
         bytes = new byte[length];
         System.arraycopy(data, 0, bytes, 0, length);
      } else {
         // Without trim the caller's array is kept by reference, so any later change to that array
         // shows through getBytes.
         bytes = data;
      }
   }

   public final byte[] getBytes() {
      // The stored array itself is returned rather than a copy.
      return bytes;
   }

   /**
    * Error payloads are decoded into the result. Any other payload is parsed with the handler;
    * parse failures are swallowed and the result keeps what was filled in before.
    */
   private static void parse(ApiResult result, HttpResult response, DefaultHandler handler) {
      final byte[] content = response.getContent();
      // A throwaway Parser is created because isErrorPayload is an instance method, while
      // deliverDecoded is called statically on the class.
      if (new Parser().isErrorPayload(content)) {
         Parser.deliverDecoded(result, content, response);
      } else {
         try {
            // A new factory and parser are made on every call, so concurrent calls share no parser
            // state.
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // External entities and the external DTD are not read, where the parser supports it.
            try {
               factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
               factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception unsupported) {
            }
            final SAXParser parser = factory.newSAXParser();
            // The handler writes into the result while it parses. If an exception is swallowed
            // partway through, the caller gets the result with only what had been filled in up to
            // that point.
            parser.parse(new ByteArrayInputStream(content), handler);
         } catch (Exception e) {
         }
      }
   }

   /** Login answer. */
   public static SessionData parseLogin(HttpResult response) {
      final SessionData result = new SessionData();
      // The handler and the parse step share one SessionData, so what the handler reads and any
      // decoded error end up on the same object that is returned.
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
   public static MailboxFolder parseMailboxFolder(HttpResult response) {
      final MailboxFolder result = new MailboxFolder();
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
   public static MailboxReplyResult parseMailboxReply(HttpResult response) {
      final MailboxReplyResult result = new MailboxReplyResult();
      parse(result, response, new MailboxReplyHandler(result));
      return result;
   }

   /** friends.get answer. */
   public static FriendIdSet parseFriendIds(HttpResult response) {
      final FriendIdSet result = new FriendIdSet();
      // The ids are collected by UidParser into a fresh FriendIdSet; replacing the session's own
      // set is left to whoever receives this result.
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
   public static PhotoCommentResult parsePhotoComment(HttpResult response) {
      final PhotoCommentResult result = new PhotoCommentResult();
      // A bare DefaultHandler ignores every XML event, so the result carries only what the
      // error-payload path sets on it and nothing from a normal answer.
      parse(result, response, new DefaultHandler());
      return result;
   }

   /** Poke hide answer: nothing but success or error. */
   public static HidePokeResult parseHidePoke(HttpResult response) {
      final HidePokeResult result = new HidePokeResult();
      // Handled the same way as the photo comment answer: only the error path can change the
      // result.
      parse(result, response, new DefaultHandler());
      return result;
   }

   public static GroupList parseGroups(HttpResult response) {
      // From here on each entry point just creates the matching Parser subclass and returns its
      // result; the error handling and XML parsing happen inside that subclass.
      return new GroupListParser().parse(response);
   }

   public static MailboxSendResult parseMailboxSend(HttpResult response) {
      return new MailboxSendResponseParser().parse(response);
   }

   public static LikeResult parseAddLike(HttpResult response) {
      return new AddLikeResponseParser().parse(response);
   }

   public static EventList parseEvents(HttpResult response) {
      return new EventListParser().parse(response);
   }

   public static StreamCommentResult parseStreamComment(HttpResult response) {
      return new AddCommentResponseParser().parse(response);
   }

   public static FriendsAddResult parseFriendsAdd(HttpResult response) {
      return new FriendsAddResponseParser().parse(response);
   }

   public static PokeList parsePokes(HttpResult response) {
      return new PokeListParser().parse(response);
   }

   public static StreamFilterTable parseStreamFilters(HttpResult response) {
      return new FilterListResponseParser().parse(response);
   }

   public static CommentList parseComments(HttpResult response) {
      return new CommentListParser().parse(response);
   }

   public static DeleteThreadResult parseDeleteThread(HttpResult response) {
      return new DeleteThreadResponseParser().parse(response);
   }

   public static StoryTable parseStream(HttpResult response) {
      return new StreamPostListParser().parse(response);
   }

   public static AlbumList parseAlbums(HttpResult response) {
      // For AlbumListResponseParser, the result is the AlbumList holding whatever albums were
      // added before any swallowed failure.
      return new AlbumListResponseParser().parse(response);
   }

   public static WallPostResult parseWallPost(HttpResult response) {
      return new WallPostResponseParser().parse(response);
   }

   public static MarkReadResult parseMarkRead(HttpResult response) {
      return new MarkReadResponseParser().parse(response);
   }

   public static StreamRemoveResult parseStreamRemove(HttpResult response) {
      return new StreamRemoveResponseParser().parse(response);
   }

   public static PokeResult parsePoke(HttpResult response) {
      return new PokeResponseParser().parse(response);
   }

   public static PhotoCache parseUpload(HttpResult response) {
      // The upload answer comes back as a PhotoCache, the same type that parsePhotos returns, but
      // through its own parser.
      return new UploadResponseParser().parse(response);
   }
}
