/*
 * Builds one WebRequest per server call. Nearly every builder starts from createApiRequest, which
 * posts to the base URL with "/api" appended and sets the method parameter; createSessionRequest
 * adds the session key on top of that, and the builders then add their own parameters. Optional
 * values are sent only when present, and the calls that take an id list send the list in place of
 * the single id. Two builders skip this chain: the picture fetch is a plain GET, and the photo
 * upload builds a socket post itself and adds method and session key by hand.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import java.io.InputStream;
import java.util.Vector;

/**
 * Builds the API requests. Each call is a POST of its parameters to the API endpoint, named by its
 * method parameter; every call but the login carries the session key. The server's base URL is
 * the JAD property X-api-url.
 */
public final class ApiRequestFactory {

   /**
    * The error code with which the server ends a session (session key invalid). An answer that
    * carries it logs the user out.
    */
   public static final long SESSION_INVALID_ERROR = 102;

   /**
    * The URL is built again on every request rather than kept, so whatever the property returns at
    * call time is used; when the property is absent the second argument is used instead. Since
    * "/api" is appended here, the property holds only the server base: a base of B gives B/api.
    */
   private static String getApiUrl() {
      return Facebook.getInstance().getJadProperty("X-api-url", "http://127.0.0.1:8080") + "/api";
   }

   private static WebRequest createApiRequest(String method) {
      // The null second argument means no body stream, so the call's data travels only as
      // parameters; the upload builder is the one that passes a stream.
      final WebRequest req = WebRequest.createPost(getApiUrl(), null);
      req.addParam("method", method);
      return req;
   }

   private static WebRequest createSessionRequest(SessionData session, String method) {
      // The session is dereferenced here, so a null session throws NullPointerException before any
      // request exists.
      final WebRequest req = createApiRequest(method);
      req.addParam("session_key", session.getSessionKey());
      return req;
   }

   public static WebRequest createLoginRequest(String email, String password) {
      // No session key is added, because login is the call that obtains one; this is the only
      // builder here that goes straight to createApiRequest.
      final WebRequest req = createApiRequest("auth.login");
      req.addParam("email", email);
      req.addParam("password", password);
      return req;
   }

   public static WebRequest createAddFriendRequest(SessionData session, long uid, String message) {
      final WebRequest req = createSessionRequest(session, "friends.add");
      req.addParam("uid", Long.toString(uid));
      // A null message leaves the parameter out entirely; an empty string is still sent as an
      // empty value.
      if (message != null) {
         req.addParam("message", message);
      }
      return req;
   }

   public static WebRequest createConfirmFriendRequest(SessionData session, long uid, boolean confirm) {
      final WebRequest req = createSessionRequest(session, "friends.confirm");
      req.addParam("uid", Long.toString(uid));
      // The boolean goes out as text: true becomes "1" and false becomes "0".
      req.addParam("confirm", confirm ? "1" : "0");
      return req;
   }

   public static WebRequest createGetFriendsRequest(SessionData session) {
      return createSessionRequest(session, "friends.get");
   }

   /**
    * Without fields the server answers every field.
    */
   public static WebRequest createGetUsersInfoRequest(SessionData session, Vector uids, String fields) {
      final WebRequest req = createSessionRequest(session, "users.getInfo");
      // The id vector is joined into one uids value by StringUtil.joinWithComma, so a single
      // request covers all the users asked for.
      req.addParam("uids", StringUtil.joinWithComma(uids));
      // With fields null the parameter is left out rather than sent empty.
      if (fields != null) {
         req.addParam("fields", fields);
      }
      return req;
   }

   /**
    * A plain GET of a picture URL, for the listeners waiting on it.
    */
   public static WebRequest createImageRequest(String url, CallbackList callbacks) {
      // A GET built directly, with neither method nor session key. The callbacks ride on the
      // request itself, so whoever runs it reaches every listener waiting on this URL.
      final WebRequest req = WebRequest.createGet(url);
      req.setCallback(callbacks);
      return req;
   }

   public static WebRequest createGetAlbumsRequest(SessionData session, long uid) {
      final WebRequest req = createSessionRequest(session, "photos.getAlbums");
      req.addParam("uid", Long.toString(uid));
      return req;
   }

   /**
    * The photos of one album, or with a pid list the photos named in it.
    */
   public static WebRequest createGetPhotosRequest(SessionData session, String aid, Vector pids) {
      final WebRequest req = createSessionRequest(session, "photos.get");
      // A non-null pid list takes precedence and the aid is then ignored, so aid may be null in
      // that case; with pids null the aid is sent as given.
      if (pids != null) {
         req.addParam("pids", StringUtil.joinWithComma(pids));
      } else {
         req.addParam("aid", aid);
      }
      return req;
   }

   /**
    * A multipart post over a socket, the photo streamed as the file part. HttpClient reads the
    * file part's name from the file name field and its MIME type from the MIME type field, and
    * the body length from the content length field.
    */
   public static WebRequest createUploadPhotoRequest(SessionData session, InputStream data, int length,
         String mimeType, String fileName, String aid) {
      // The photo stream is passed to the socket post as its body. createSessionRequest cannot be
      // used because it goes through createPost with no stream, which is why method and
      // session_key are repeated here.
      final WebRequest req = WebRequest.createSocketPost(getApiUrl(), data);
      req.addParam("method", "photos.upload");
      req.addParam("session_key", session.getSessionKey());
      // An aid that is null or empty is left out; with no aid, the choice of album is left to the
      // server.
      if (aid != null && aid.length() > 0) {
         req.addParam("aid", aid);
      }
      req.markMultipart(true);
      // The length is the number of bytes the caller says the stream holds; it is stored as given
      // and not checked against the stream here.
      req.setContentLength(length);
      req.setFileName(fileName);
      req.setMimeType(mimeType);
      return req;
   }

   public static WebRequest createGetNotificationsRequest(SessionData session) {
      return createSessionRequest(session, "notifications.get");
   }

   /**
    * The posts the viewer sees: with a source, those on or by the source; else those of the
    * filter.
    */
   public static WebRequest createGetStreamRequest(SessionData session, long viewerId, long sourceId,
         String filterKey) {
      final WebRequest req = createSessionRequest(session, "stream.get");
      req.addParam("viewer_id", Long.toString(viewerId));
      // A source id of 0 means no source and leaves source_ids out; any other value narrows the
      // posts to that one source.
      if (sourceId != 0) {
         req.addParam("source_ids", Long.toString(sourceId));
      }
      // With filterKey null only viewer_id and any source are sent. When both a source and a key
      // are given, both parameters go out.
      if (filterKey != null) {
         req.addParam("filter_key", filterKey);
      }
      return req;
   }

   public static WebRequest createGetGroupsRequest(SessionData session, long uid, Vector gids) {
      final WebRequest req = createSessionRequest(session, "groups.get");
      // As with photos, a non-null gid list wins and the uid is then not sent.
      if (gids != null) {
         req.addParam("gids", StringUtil.joinWithComma(gids));
      } else {
         req.addParam("uid", Long.toString(uid));
      }
      return req;
   }

   public static WebRequest createPublishStreamRequest(SessionData session, long targetId, String message) {
      final WebRequest req = createSessionRequest(session, "stream.publish");
      req.addParam("target_id", Long.toString(targetId));
      req.addParam("message", message);
      return req;
   }

   /**
    * The flag picks the folder: outbox when set, inbox otherwise.
    */
   public static WebRequest createDeleteThreadRequest(SessionData session, long threadId, boolean outbox) {
      final WebRequest req = createSessionRequest(session, "mailbox.deleteThread");
      req.addParam("thread_id", Long.toString(threadId));
      // The folder codes match those of the inbox and outbox builders below: "0" for inbox, "1"
      // for outbox.
      req.addParam("folder", outbox ? "1" : "0");
      return req;
   }

   public static WebRequest createGetThreadMessagesRequest(SessionData session, long threadId) {
      final WebRequest req = createSessionRequest(session, "mailbox.getThread");
      req.addParam("thread_id", Long.toString(threadId));
      return req;
   }

   public static WebRequest createGetStreamFiltersRequest(SessionData session) {
      return createSessionRequest(session, "stream.getFilters");
   }

   public static WebRequest createGetStreamCommentsRequest(SessionData session, String postId) {
      final WebRequest req = createSessionRequest(session, "stream.getComments");
      req.addParam("post_id", postId);
      return req;
   }

   public static WebRequest createReplyMessageRequest(SessionData session, long threadId, String body) {
      final WebRequest req = createSessionRequest(session, "mailbox.reply");
      req.addParam("thread_id", Long.toString(threadId));
      req.addParam("body", body);
      return req;
   }

   public static WebRequest createHidePokeRequest(SessionData session, long uid) {
      final WebRequest req = createSessionRequest(session, "pokes.hide");
      req.addParam("uid", Long.toString(uid));
      return req;
   }

   public static WebRequest createGetPokesRequest(SessionData session) {
      return createSessionRequest(session, "pokes.get");
   }

   public static WebRequest createRemoveStreamPostRequest(SessionData session, String postId) {
      final WebRequest req = createSessionRequest(session, "stream.remove");
      req.addParam("post_id", postId);
      return req;
   }

   public static WebRequest createPokeRequest(SessionData session, long uid) {
      final WebRequest req = createSessionRequest(session, "pokes.poke");
      req.addParam("uid", Long.toString(uid));
      return req;
   }

   public static WebRequest createRemoveStreamCommentRequest(SessionData session, long uid, String commentId) {
      final WebRequest req = createSessionRequest(session, "stream.removeComment");
      req.addParam("uid", Long.toString(uid));
      req.addParam("comment_id", commentId);
      return req;
   }

   public static WebRequest createGetInboxRequest(SessionData session) {
      final WebRequest req = createSessionRequest(session, "mailbox.getFolder");
      // Folder "0" is the inbox; the outbox builder below differs only in sending "1".
      req.addParam("folder", "0");
      return req;
   }

   public static WebRequest createGetOutboxRequest(SessionData session) {
      final WebRequest req = createSessionRequest(session, "mailbox.getFolder");
      req.addParam("folder", "1");
      return req;
   }

   public static WebRequest createMarkReadRequest(SessionData session, long threadId) {
      final WebRequest req = createSessionRequest(session, "mailbox.markRead");
      req.addParam("thread_id", Long.toString(threadId));
      return req;
   }

   public static WebRequest createAddStreamLikeRequest(SessionData session, long uid, String postId) {
      final WebRequest req = createSessionRequest(session, "stream.addLike");
      req.addParam("uid", Long.toString(uid));
      req.addParam("post_id", postId);
      return req;
   }

   public static WebRequest createRemoveStreamLikeRequest(SessionData session, long uid, String postId) {
      final WebRequest req = createSessionRequest(session, "stream.removeLike");
      req.addParam("uid", Long.toString(uid));
      req.addParam("post_id", postId);
      return req;
   }

   public static WebRequest createSendMessageRequest(SessionData session, String subject, String body,
         Vector recipients) {
      final WebRequest req = createSessionRequest(session, "mailbox.send");
      // All recipients go out in one comma-joined value. Subject and body are added even when
      // null, with no check here.
      req.addParam("recipients", StringUtil.joinWithComma(recipients));
      req.addParam("subject", subject);
      req.addParam("body", body);
      return req;
   }

   public static WebRequest createAddPhotoCommentRequest(SessionData session, String pid, String body) {
      final WebRequest req = createSessionRequest(session, "photos.addComment");
      req.addParam("pid", pid);
      req.addParam("body", body);
      return req;
   }

   public static WebRequest createAddStreamCommentRequest(SessionData session, long uid, String postId,
         String comment) {
      final WebRequest req = createSessionRequest(session, "stream.addComment");
      req.addParam("uid", Long.toString(uid));
      req.addParam("post_id", postId);
      req.addParam("comment", comment);
      return req;
   }

   public static WebRequest createGetEventsRequest(SessionData session, long uid, Vector eids) {
      final WebRequest req = createSessionRequest(session, "events.get");
      // A non-null eid list wins over the uid, the same choice made for groups and photos.
      if (eids != null) {
         req.addParam("eids", StringUtil.joinWithComma(eids));
      } else {
         req.addParam("uid", Long.toString(uid));
      }
      return req;
   }
}
