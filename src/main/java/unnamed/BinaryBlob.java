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
   public static SessionData parseSettings(HttpResult response) {
      final SessionData result = new SessionData();
      parse(result, response, new LoginHandler(result));
      return result;
   }

   /** users.getInfo answer. */
   public static ItemCache parseResponse(HttpResult response) {
      final ItemCache result = new ItemCache();
      parse(result, response, new UserInfoHandler(result));
      return result;
   }

   public static Settings parseNotifications(HttpResult response) {
      final Settings result = new Settings();
      parse(result, response, new NotificationsHandler(result));
      return result;
   }

   /** Mailbox folder answer. */
   public static MailboxFolder parsePendingCallList(HttpResult response) {
      final MailboxFolder result = new MailboxFolder();
      parse(result, response, new MailboxFolderHandler(result));
      return result;
   }

   /** Thread messages answer. */
   public static ImageCache parseImageCache(HttpResult response) {
      final ImageCache result = new ImageCache();
      parse(result, response, new ThreadMessagesHandler(result));
      return result;
   }

   /** Thread reply answer. */
   public static MailboxReplyResult parseWriteResult(HttpResult response) {
      final MailboxReplyResult result = new MailboxReplyResult();
      parse(result, response, new MailboxReplyHandler(result));
      return result;
   }

   /** friends.get answer. */
   public static ItemSet parseItemSet(HttpResult response) {
      final ItemSet result = new ItemSet();
      parse(result, response, new UidParser(result));
      return result;
   }

   /** friends.confirm answer. */
   public static FlagSetting parseFlagSetting(HttpResult response) {
      final FlagSetting result = new FlagSetting();
      parse(result, response, new FriendsConfirmParser(result));
      return result;
   }

   /** photos.get answer. */
   public static CachedResource parseResourceInfo(HttpResult response) {
      final CachedResource result = new CachedResource();
      parse(result, response, new PhotoXmlHandler(result));
      return result;
   }

   /** Photo comment answer: nothing but success or error. */
   public static PhotoCommentResult parseEmptyApiResultC(HttpResult response) {
      final PhotoCommentResult result = new PhotoCommentResult();
      parse(result, response, new DefaultHandler());
      return result;
   }

   /** Poke hide answer: nothing but success or error. */
   public static HidePokeResult parseEmptyApiResultD(HttpResult response) {
      final HidePokeResult result = new HidePokeResult();
      parse(result, response, new DefaultHandler());
      return result;
   }

   public static MessageTable parseMessageTable(HttpResult response) {
      return new GroupListParser().parse(response);
   }

   public static DefaultScreen parseListResponse(HttpResult response) {
      return new MailboxSendResponseParser().parse(response);
   }

   public static LikeResult parseStatusResponse(HttpResult response) {
      return new AddLikeResponseParser().parse(response);
   }

   public static MessageCache parseMessageCache(HttpResult response) {
      return new EventListParser().parse(response);
   }

   public static StreamCommentResult parseEmptyApiResultB(HttpResult response) {
      return new AddCommentResponseParser().parse(response);
   }

   public static FriendsAddResult parseEmptyApiResultA(HttpResult response) {
      return new FriendsAddResponseParser().parse(response);
   }

   public static ItemList parseItemList(HttpResult response) {
      return new PokeListParser().parse(response);
   }

   public static ItemRegistry parseResourceDetails(HttpResult response) {
      return new FilterListResponseParser().parse(response);
   }

   public static ItemList2 parseResourceSummary(HttpResult response) {
      return new CommentListParser().parse(response);
   }

   public static CachedItem parseCachedItem(HttpResult response) {
      return new DeleteThreadResponseParser().parse(response);
   }

   public static EntryTable parseResourceEntry(HttpResult response) {
      return new StreamPostListParser().parse(response);
   }

   public static MessageMap parseResourceRecord(HttpResult response) {
      return new AlbumListResponseParser().parse(response);
   }

   public static WallPostResult parsePublishResult(HttpResult response) {
      return new WallPostResponseParser().parse(response);
   }

   public static EmptyScreen parseMarkRead(HttpResult response) {
      return new MarkReadResponseParser().parse(response);
   }

   public static StreamRemoveResult parseStreamRemove(HttpResult response) {
      return new StreamRemoveResponseParser().parse(response);
   }

   public static PokeResult parseModel(HttpResult response) {
      return new PokeResponseParser().parse(response);
   }

   public static CachedResource parseUpload(HttpResult response) {
      return new UploadResponseParser().parse(response);
   }
}
