/*
 * Drives the network manager of the emulated MIDlet, which the harness starts once and all tests
 * share. Results arrive on other threads, so the Sink listener turns each delivery into a blocking
 * await, and a test can call, wait and assert in order. Tests whose calls need a session log in
 * first, because the manager uses whatever session it currently holds. The remaining tests check
 * single parts directly: the request queue order, WebRequest URL splitting and bodies, HttpClient
 * over sockets including chunked answers, and cookie text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.ResourceListener;

import harness.Env;

/**
 * The request layer against the replacement server: FacebookRequests builds each call with
 * ApiRequestFactory, the pollers of HttpWorkerPool send it, and the call's callback hands the
 * parsed answer to the listener.
 */
public class RequestLayerTest {
   /**
    * Shared by all tests; login and setSession both replace the session it holds.
    */
   private static FacebookRequests api;

   @BeforeClass
   public static void startMidlet() {
      api = Env.midlet().getNetworkManager();
   }

   /** Keeps the first thing it is handed. */
   static final class Sink implements ResourceListener {
      /**
       * Only the first delivery is kept, so a later delivery to the same sink cannot replace what
       * the test checks.
       */
      private Object data;

      public synchronized void notifyResourceAvailable(Object resource) {
         if (data == null) {
            data = resource;
         }
         // notifyAll runs even when the value is ignored, so any waiter wakes and checks again.
         notifyAll();
      }

      /**
       * Waits up to ten seconds in 100 ms slices, then fails if nothing has arrived; otherwise it
       * returns the first delivered object.
       */
      synchronized Object await() throws InterruptedException {
         long end = System.currentTimeMillis() + 10000;
         while (data == null && System.currentTimeMillis() < end) {
            wait(100);
         }
         assertNotNull("nothing delivered", data);
         return data;
      }
   }

   private static SessionData login() {
      // login returns its session directly, unlike the calls that report through a listener.
      SessionData session = api.login("alice@example.org", "alice123");
      assertNotNull(session);
      return session;
   }

   @Test
   public void loginGivesSessionAndWrongPasswordNone() {
      SessionData session = login();
      assertEquals(1001, session.getUid());
      // The manager keeps the uid of the session it has just received.
      assertEquals(1001, api.getUserId());
      assertTrue(session.getSessionKey().length() > 0);
      // A wrong password gives a null session rather than one without a key.
      assertNull(api.login("alice@example.org", "wrong"));
   }

   @Test
   public void listReachesItsListener() throws Exception {
      login();
      Sink sink = new Sink();
      api.getFriends(sink);
      // The friend set is keyed by the uid string; two friends are expected for user 1001.
      FriendIdSet friends = (FriendIdSet) sink.await();
      assertTrue(friends.isSuccess());
      assertEquals(2, friends.getItems().size());
      assertTrue(friends.getItems().containsKey("1002"));
   }

   @Test
   public void writeReachesItsListenerAndLands() throws Exception {
      login();
      Sink sink = new Sink();
      // The text holds an ampersand, an equals sign and a literal %25, all of which must be
      // escaped in a form body. Finding the text unchanged on the wall below shows it survives the
      // encoding.
      api.publishStream(1001, "Written by the request test: Q&A=done, 100%25 sure", sink);
      assertTrue(((WallPostResult) sink.await()).isSuccess());

      Sink feed = new Sink();
      // Reads the user's own stream, with 1001 as both ids, and compares every story caption,
      // because the test does not take the new post's id from the publish result.
      api.getStream(1001, 1001, null, feed);
      StoryTable wall = (StoryTable) feed.await();
      boolean found = false;
      for (java.util.Enumeration e = wall.getEntries().elements(); e.hasMoreElements();) {
         found |= "Written by the request test: Q&A=done, 100%25 sure".equals(((Story) e.nextElement()).getCaption());
      }
      assertTrue(found);
   }

   @Test
   public void photoUploadIsPostedAsMultipart() throws Exception {
      login();
      // The bytes 0 to 255 repeat, so every byte value, CR, LF and zero included, passes through
      // the multipart body.
      byte[] photo = new byte[3000];
      for (int i = 0; i < photo.length; i++) {
         photo[i] = (byte) i;
      }
      Sink sink = new Sink();
      api.uploadPhoto(new ByteArrayInputStream(photo), photo.length, "image/jpeg", "beach.jpg", "", sink);
      PhotoCache uploaded = (PhotoCache) sink.await();
      assertTrue(uploaded.isSuccess());
      // A successful result with at least one key in its cache shows that the upload answer was
      // parsed into a photo entry.
      assertTrue(uploaded.getCache().keys().hasMoreElements());
   }

   /** A URL with nothing after the host is asked for as "/" on a socket to that host. */
   @Test
   public void socketRequestToUrlWithoutPath() {
      WebRequest req = WebRequest.createSocketPost("http://127.0.0.1:8080", null);
      assertEquals("socket://127.0.0.1:8080", req.getSocketUrl());
      assertEquals("/", req.getPathPart());
   }

   @Test
   public void sessionInvalidErrorLogsOut() throws Exception {
      login();
      SessionData stale = new SessionData();
      stale.setSessionKey("stale-key");
      stale.setUid(1001);
      // Replaces the good session with one whose key the server does not know, so the next call
      // fails with the session-invalid error.
      api.setSession(stale);
      Sink sink = new Sink();
      api.getPokes(sink);
      // The failed answer still reaches the listener before the logout runs.
      ApiResult answer = (ApiResult) sink.await();
      assertFalse(answer.isSuccess());
      assertEquals(ApiRequestFactory.SESSION_INVALID_ERROR, answer.getError().getErrorCode());
      // The logout that follows the delivery drops the session.
      Env.await("logout", 5000, new Env.Check() {
         public boolean ok() {
            try {
               // Once logged out the manager holds no session, and getUserId then throws
               // NullPointerException; the wait treats that exception as the sign that the logout
               // has happened.
               api.getUserId();
               return false;
            } catch (NullPointerException e) {
               return true;
            }
         }
      });
   }

   @Test
   public void imageFetchedByUrl() throws Exception {
      String url = Env.server().baseUrl() + "/img/q1001_s.jpg";
      Sink sink = new Sink();
      // getImage needs no session. The result keeps the URL it was fetched from as its source.
      api.getImage(url, sink, new CallbackList());
      ImageData image = (ImageData) sink.await();
      assertTrue(image.isSuccess());
      assertEquals(url, image.getSource());
      assertNotNull(image.toImage());
   }

   @Test
   public void stalledRequestHoldsUpOnlyItsPoller() throws Exception {
      // A server that accepts and never answers keeps one poller busy for good.
      ServerSocket silent = new ServerSocket(0);
      // This sink is never waited on. The pause gives a poller time to take the request and block
      // on the silent socket.
      api.getImage("http://127.0.0.1:" + silent.getLocalPort() + "/img/x_s.jpg", new Sink(),
            new CallbackList());
      Env.pause(300);
      Sink sink = new Sink();
      api.getImage(Env.server().baseUrl() + "/img/q1002_s.jpg", sink, new CallbackList());
      // The second fetch can succeed only if another poller is still free, so the pool must run
      // more than one.
      assertTrue(((ImageData) sink.await()).isSuccess());
   }

   @Test
   public void queueServesNewestFirst() {
      // Requests are served last in, first out. The stop token, although queued second, comes out
      // only after both requests.
      MessageQueue queue = new MessageQueue();
      ListenerPair old = new ListenerPair(null, WebRequest.createGet("http://h/b"));
      ListenerPair newest = new ListenerPair(null, WebRequest.createGet("http://h/c"));
      queue.enqueue(old);
      queue.enqueue(HttpWorkerPool.STOP_TOKEN);
      queue.enqueue(newest);
      assertSame(newest, queue.next());
      assertSame(old, queue.next());
      assertSame(HttpWorkerPool.STOP_TOKEN, queue.next());
   }

   @Test
   public void failingFetchIsDeliveredAsFailure() throws Exception {
      // Binding a socket and then closing it leaves a local port with no listener, so the fetch is
      // refused.
      ServerSocket gone = new ServerSocket(0);
      gone.close();
      Sink sink = new Sink();
      api.getImage("http://127.0.0.1:" + gone.getLocalPort() + "/img/x_s.jpg", sink, new CallbackList());
      // A refused connection still reaches the listener, as an ImageData whose isSuccess is false.
      assertFalse(((ImageData) sink.await()).isSuccess());
   }

   private static final byte[] LOGIN = "method=auth.login&email=alice@example.org&password=alice123".getBytes();

   @Test
   public void postSendsTheBodyItIsMadeWith() {
      // The body bytes given to createPost are sent as the form. The session key in the answer
      // shows that the server read the login from them.
      HttpResult result = new HttpClient().execute(WebRequest.createPost(Env.server().baseUrl() + "/api", LOGIN));
      assertTrue(new String(result.getContent()).contains("<session_key>"));
   }

   @Test
   public void postWithoutParamsOrBodyIsSent() {
      // Null params with a null body still make a request that the server answers with success.
      assertTrue(new HttpClient().execute(WebRequest.createPost(Env.server().baseUrl() + "/api", null)).isSuccess());
   }

   @Test
   public void socketPostSendsItsPresetBody() {
      WebRequest req = WebRequest.createSocketPost(Env.server().baseUrl() + "/api", null);
      // A body set after creation is the one the socket post writes.
      req.setBody(LOGIN);
      assertTrue(new String(new HttpClient().execute(req).getContent()).contains("<session_key>"));
   }

   /** Sends one socket post to a server that reads the request and answers it with reply. */
   private static HttpResult socketAnswer(final String reply) throws Exception {
      // Port 0 takes any free port. The thread below serves a single connection and then closes
      // both sockets.
      final ServerSocket server = new ServerSocket(0);
      new Thread() {
         public void run() {
            try {
               Socket socket = server.accept();
               java.io.InputStream in = socket.getInputStream();
               // Reads until four CR or LF bytes in a row, the CRLF CRLF that ends the headers; a
               // read below zero stops the loop at end of stream.
               for (int breaks = 0, read = 0; breaks < 4 && read >= 0;) {
                  read = in.read();
                  breaks = read == '\r' || read == '\n' ? breaks + 1 : 0;
               }
               // Then reads three more bytes, the body a=1 of the single param, before answering.
               in.read(new byte[3]);
               // ISO-8859-1 writes each char of the reply as one byte.
               socket.getOutputStream().write(reply.getBytes("ISO-8859-1"));
               socket.close();
               server.close();
            } catch (java.io.IOException e) {
            }
         }
      }.start();
      WebRequest req = WebRequest.createSocketPost("http://127.0.0.1:" + server.getLocalPort() + "/api", null);
      req.addParam("a", "1");
      return new HttpClient().execute(req);
   }

   @Test
   public void socketErrorStatusIsNoSuccess() throws Exception {
      // A 500 status must count as a failure even though a body was read.
      assertFalse(socketAnswer("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 5\r\n\r\nerror").isSuccess());
   }

   @Test
   public void socketChunkedAnswerIsReadWhole() throws Exception {
      // Two chunks of 3 and 2 bytes followed by the zero chunk. The client must drop the size
      // lines and join abc and de.
      HttpResult result = socketAnswer("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n2\r\nde\r\n0\r\n\r\n");
      assertEquals("abcde", new String(result.getContent()));
   }

   @Test
   public void cookieValueKeepsItsEqualsSigns() {
      // Only the part before the first semicolon is kept, and only the first equals sign splits
      // name from value, so the value's trailing == survives.
      assertEquals("sid=YWJjZA==;", new Cookie("sid=YWJjZA==; Path=/").toSimpleString());
   }
}
