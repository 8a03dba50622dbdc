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
   public static PendingCallList parsePendingCallList(HttpResult response) {
      final PendingCallList result = new PendingCallList();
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
   public static WriteResult parseWriteResult(HttpResult response) {
      final WriteResult result = new WriteResult();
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
   public static EmptyApiResultC parseEmptyApiResultC(HttpResult response) {
      final EmptyApiResultC result = new EmptyApiResultC();
      parse(result, response, new DefaultHandler());
      return result;
   }

   /** Poke hide answer: nothing but success or error. */
   public static EmptyApiResultD parseEmptyApiResultD(HttpResult response) {
      final EmptyApiResultD result = new EmptyApiResultD();
      parse(result, response, new DefaultHandler());
      return result;
   }

   public static MessageTable parseMessageTable(HttpResult response) {
      return new ResultParser().parseMessageTable(response);
   }

   public static MailboxSendResult parseListResponse(HttpResult response) {
      return new ListResponseParser().parse2(response);
   }

   public static StatusResponse parseStatusResponse(HttpResult response) {
      return new ResponseParser5().parse(response);
   }

   public static MessageCache parseMessageCache(HttpResult response) {
      return new MessageListParser2().parse9(response);
   }

   public static EmptyApiResultB parseEmptyApiResultB(HttpResult response) {
      return new EmptyApiResultParser().parse(response);
   }

   public static EmptyApiResultA parseEmptyApiResultA(HttpResult response) {
      return new ResponseParser4().parseResponse(response);
   }

   public static ItemList parseItemList(HttpResult response) {
      return new ListParser().parse(response);
   }

   public static ItemRegistry parseResourceDetails(HttpResult response) {
      return new DetailResponseParser().parse(response);
   }

   public static ItemList2 parseResourceSummary(HttpResult response) {
      return new FeedParser2().parse(response);
   }

   public static CachedItem parseCachedItem(HttpResult response) {
      return new PhotoResponseParser().parseCachedItem(response);
   }

   public static EntryTable parseResourceEntry(HttpResult response) {
      return new InboxParser().parse(response);
   }

   public static MessageMap parseResourceRecord(HttpResult response) {
      return new CommentsResponseParser().parse(response);
   }

   public static EmptyResult parsePublishResult(HttpResult response) {
      return new ResponseParser3().parse8(response);
   }

   public static MarkReadResult parseMarkRead(HttpResult response) {
      return new ProfileParser2().parse(response);
   }

   public static ResponseData parseStreamRemove(HttpResult response) {
      return new ResponseParser7().parseResponse(response);
   }

   public static Model parseModel(HttpResult response) {
      return new ResponseParser().parse(response);
   }

   public static CachedResource parseUpload(HttpResult response) {
      return new ResponseParser6().parseResponse(response);
   }
}
