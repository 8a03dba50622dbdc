/*
 * Stands for the social network's REST server, which can't be had here: a small working
 * replacement on 127.0.0.1 that keeps its state in memory (ServerState, loaded from the seed file
 * named by the system property "stubserver.seed", default "stubs/seed.txt" relative to the working
 * directory) and answers every API call of the client (RestApi, routed on the "method" parameter),
 * the pictures its answers name (/img/..., small generated PNGs) and the update check (/update).
 * The wire protocol is written down in stubs/PROTOCOL.md.
 *
 * Requests reach com.sun.net.httpserver through a small front socket. The client's raw-socket
 * requests (the photo upload; they carry no User-Agent header) are answered by the front itself,
 * one flushed line at a time, because the client reads each reply line through a fresh reader.
 *
 * Start standalone: java -cp <classes> stubserver.ReplacementServer [port]   (default 8080)
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ReplacementServer {

   private static final Charset LATIN1 = Charset.forName("ISO-8859-1"), UTF8 = Charset.forName("UTF-8");

   private final ServerState state = new ServerState();
   private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
   private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
   private HttpServer http;
   private ServerSocket front;
   private RestApi api;
   private String baseUrl;

   private ReplacementServer() {
   }

   /** Loads the seed and starts listening on 127.0.0.1:port (0 picks a free port). */
   public static ReplacementServer start(int port) {
      ReplacementServer s = new ReplacementServer();
      try {
         s.loadSeed();
         InetAddress loopback = InetAddress.getByName("127.0.0.1");
         s.http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
         s.http.createContext("/", ex -> s.serveHttp(ex));
         s.http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stubserver-http")));
         s.http.start();
         s.front = new ServerSocket(port, 50, loopback);
      } catch (IOException e) {
         s.stop();
         throw new IllegalStateException("Replacement server failed to start: " + e, e);
      }
      s.baseUrl = "http://127.0.0.1:" + s.front.getLocalPort();
      s.api = new RestApi(s.state, s.baseUrl);
      daemon(s::acceptLoop, "stubserver-accept").start();
      return s;
   }

   private void loadSeed() throws IOException {
      InputStreamReader in = new InputStreamReader(
            new FileInputStream(System.getProperty("stubserver.seed", "stubs/seed.txt")), UTF8);
      try {
         state.load(in);
      } finally {
         in.close();
      }
   }

   /** Puts the state back to the seed, for a test that needs it untouched. */
   public void reset() {
      try {
         loadSeed();
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   public String baseUrl() {
      return baseUrl;
   }

   /** The URL the JAD's Nokia-Update names. */
   public String updateUrl() {
      return baseUrl + "/update";
   }

   /** The live state, for tests to look at (see ServerState's accessors). */
   public ServerState state() {
      return state;
   }

   public void stop() {
      try {
         if (front != null) {
            front.close();
         }
      } catch (IOException e) {
         // closing anyway
      }
      if (http != null) {
         http.stop(0);
      }
      synchronized (sockets) {
         for (Socket socket : sockets) {
            close(socket);
         }
      }
   }

   public static void main(String[] args) throws InterruptedException {
      ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
      System.out.println("Replacement server at " + s.baseUrl() + " (update check " + s.updateUrl() + ")");
      Thread.currentThread().join();
   }

   // ---- what every request gets ----

   private static final class Answer {
      final String type;
      final byte[] body;

      Answer(String type, byte[] body) {
         this.type = type;
         this.body = body;
      }
   }

   private Answer handle(String path, String query, String contentType, byte[] body) {
      if (path.startsWith("/img/")) {
         return new Answer("image/png", image(path.substring(5)));
      }
      if (path.equals("/update")) {
         String version = state.updateVersion;
         String text = version == null ? "No update available\n"
               : "MIDlet-Name: Update\nMIDlet-Version: " + version + "\nMIDlet-Jar-URL: " + baseUrl + "/update.jar\n";
         return new Answer("text/plain; charset=utf-8", text.getBytes(UTF8));
      }
      Map<String, String> params = new HashMap<String, String>();
      if (query != null) {
         parseForm(query.replace('?', '&'), params);
      }
      RestApi.Upload file = null;
      if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
         file = parseMultipart(body, contentType, params);
      } else if (body.length > 0) {
         parseForm(new String(body, LATIN1), params);
      }
      return new Answer("text/xml; charset=utf-8", api.call(params, file));
   }

   private static String date() {
      SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      return format.format(new Date());
   }

   private void serveHttp(HttpExchange ex) throws IOException {
      try {
         byte[] body = readAll(ex.getRequestBody());
         Answer answer = handle(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
               ex.getRequestHeaders().getFirst("Content-Type"), body);
         ex.getResponseHeaders().set("Content-Type", answer.type);
         ex.getResponseHeaders().set("Date", date());
         ex.sendResponseHeaders(200, answer.body.length);
         ex.getResponseBody().write(answer.body);
      } finally {
         ex.close();
      }
   }

   // ---- the front socket ----

   private static Thread daemon(Runnable task, String name) {
      Thread thread = new Thread(task, name);
      thread.setDaemon(true);
      return thread;
   }

   private void acceptLoop() {
      while (!front.isClosed()) {
         try {
            final Socket socket = front.accept();
            sockets.add(socket);
            daemon(() -> serveConnection(socket), "stubserver-conn").start();
         } catch (IOException e) {
            // closed by stop()
         }
      }
   }

   private void serveConnection(Socket socket) {
      try {
         socket.setTcpNoDelay(true);
         InputStream in = new BufferedInputStream(socket.getInputStream());
         String head = readHead(in);
         if (head == null) {
            return;
         }
         if (head.toLowerCase().contains("\r\nuser-agent:")) {
            proxy(socket, in, head);
         } else {
            serveRaw(socket, in, head);
         }
      } catch (IOException | RuntimeException e) {
         // the client went away, or sent no HTTP
      } finally {
         close(socket);
      }
   }

   private static String readHead(InputStream in) throws IOException {
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      int c, breaks = 0;
      while ((c = in.read()) >= 0 && head.size() < 65536) {
         head.write(c);
         breaks = (c == '\r' || c == '\n') ? breaks + 1 : 0;
         if (breaks == 4) {
            return new String(head.toByteArray(), LATIN1);
         }
      }
      return null;
   }

   /**
    * Hands an HttpConnection's request on to the HttpServer, one request a connection. The request
    * line is made a valid URI first (the client leaves '<', non-ASCII and such unescaped);
    * percent-encoding them keeps what the lenient decoding reads.
    */
   private void proxy(Socket client, final InputStream in, String head) throws IOException {
      int eol = head.indexOf("\r\n");
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < eol; i++) {
         char c = head.charAt(i);
         boolean escape = c == '%' ? i + 2 >= eol || hex(head.charAt(i + 1)) < 0 || hex(head.charAt(i + 2)) < 0
               : c > 126 || c < 32 || "\"<>\\^`{|}".indexOf(c) >= 0;
         line.append(escape ? String.format("%%%02X", (int) c) : String.valueOf(c));
      }
      head = line + head.substring(eol).replaceAll("(?im)^connection:.*\r\n", "");
      head = head.substring(0, head.length() - 2) + "Connection: close\r\n\r\n";
      final Socket httpSocket = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
      sockets.add(httpSocket);
      try {
         httpSocket.setTcpNoDelay(true);
         final OutputStream toHttp = httpSocket.getOutputStream();
         toHttp.write(head.getBytes(LATIN1));
         toHttp.flush();
         daemon(() -> {
            try {
               pump(in, toHttp);
               httpSocket.shutdownOutput();
            } catch (IOException e) {
               close(httpSocket);
            }
         }, "stubserver-pump").start();
         pump(httpSocket.getInputStream(), client.getOutputStream());
      } finally {
         close(httpSocket);
      }
   }

   private static void pump(InputStream in, OutputStream out) throws IOException {
      byte[] buf = new byte[8192];
      int count;
      while ((count = in.read(buf)) >= 0) {
         out.write(buf, 0, count);
         out.flush();
      }
   }

   /**
    * A raw-socket request: the body is read up to its Content-length or its closing multipart
    * boundary (the declared length may be off), and the reply goes out one flushed line at a time.
    */
   private void serveRaw(Socket socket, InputStream in, String head) throws IOException {
      String[] lines = head.split("\r\n");
      String[] request = lines[0].split(" ");
      Map<String, String> headers = new HashMap<String, String>();
      for (int i = 1; i < lines.length; i++) {
         int colon = lines[i].indexOf(':');
         if (colon > 0) {
            headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
         }
      }
      String type = headers.get("content-type");
      int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
      String boundary = boundary(type);
      byte[] end = boundary == null ? null : ("--" + boundary + "--").getBytes(LATIN1);
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      socket.setSoTimeout(3000);
      try {
         byte[] buf = new byte[8192];
         int count;
         while (body.size() < length && (count = in.read(buf, 0, Math.min(buf.length, length - body.size()))) >= 0) {
            body.write(buf, 0, count);
            if (end != null && indexOf(body.toByteArray(), end, Math.max(0, body.size() - count - end.length)) >= 0) {
               break;
            }
         }
      } catch (SocketTimeoutException e) {
         // answer what arrived
      }
      String target = request.length > 1 ? request[1] : "/";
      int queryStart = target.indexOf('?');
      Answer answer = handle(queryStart < 0 ? target : target.substring(0, queryStart), queryStart < 0 ? null : target.substring(queryStart + 1), type,
            body.toByteArray());
      OutputStream out = socket.getOutputStream();
      String[] reply = { "HTTP/1.1 200 OK", "Date: " + date(), "Content-Type: " + answer.type,
            "Content-Length: " + answer.body.length, "Connection: close", "" };
      try {
         for (String line : reply) {
            out.write((line + "\r\n").getBytes(LATIN1));
            out.flush();
            Thread.sleep(60);
         }
         out.write(answer.body);
         out.flush();
         Thread.sleep(200);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   private static void close(Socket socket) {
      try {
         socket.close();
      } catch (IOException e) {
         // already gone
      }
   }

   // ---- request bodies ----

   private static byte[] readAll(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      pump(in, out);
      return out.toByteArray();
   }

   static int indexOf(byte[] data, byte[] what, int from) {
      outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
         for (int j = 0; j < what.length; j++) {
            if (data[i + j] != what[j]) {
               continue outer;
            }
         }
         return i;
      }
      return -1;
   }

   /**
    * Reads k=v&k=v leniently: a segment that is no "name=value" pair belongs to the value before it,
    * and a bad %xx stays as it is.
    */
   static void parseForm(String raw, Map<String, String> into) {
      String last = null;
      for (String seg : raw.split("&")) {
         int eq = seg.indexOf('=');
         if (eq > 0 && seg.substring(0, eq).matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            last = seg.substring(0, eq);
            into.put(last, decode(seg.substring(eq + 1)));
         } else if (last != null && seg.length() > 0) {
            into.put(last, into.get(last) + "&" + decode(seg));
         }
      }
   }

   /** Percent-decodes a Latin-1 view of the raw bytes, then reads the bytes as UTF-8. */
   static String decode(String text) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (c == '+') {
            out.write(' ');
         } else if (c == '%' && i + 2 < text.length() && hex(text.charAt(i + 1)) >= 0 && hex(text.charAt(i + 2)) >= 0) {
            out.write(hex(text.charAt(i + 1)) * 16 + hex(text.charAt(i + 2)));
            i += 2;
         } else if (c < 256) {
            out.write(c);
         } else {
            byte[] utf8 = String.valueOf(c).getBytes(UTF8);
            out.write(utf8, 0, utf8.length);
         }
      }
      return new String(out.toByteArray(), UTF8);
   }

   private static int hex(char c) {
      return Character.digit(c, 16);
   }

   private static String boundary(String contentType) {
      Matcher matcher = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
      return matcher != null && matcher.find() ? matcher.group(1).trim() : null;
   }

   private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""),
         FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\""),
         PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.*)$");

   /** Text parts become params; the part that has a filename is the upload (it needs no name). */
   static RestApi.Upload parseMultipart(byte[] body, String contentType, Map<String, String> into) {
      String boundary = boundary(contentType);
      if (boundary == null) {
         int eol = indexOf(body, "\r\n".getBytes(LATIN1), 0);
         boundary = eol > 2 ? new String(body, 2, eol - 2, LATIN1) : "";
      }
      byte[] delim = ("--" + boundary).getBytes(LATIN1);
      RestApi.Upload file = null;
      int pos = indexOf(body, delim, 0);
      while (pos >= 0) {
         int start = pos + delim.length;
         if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
            break;
         }
         start += 2;
         int next = indexOf(body, delim, start);
         int stop = next < 0 ? body.length : next - 2;
         int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
         if (headEnd < 0 || headEnd > stop) {
            break;
         }
         String headers = new String(body, start, headEnd - start, LATIN1);
         byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(stop, headEnd + 4));
         Matcher fileNameMatch = FILENAME.matcher(headers), nameMatch = NAME.matcher(headers);
         if (fileNameMatch.find()) {
            file = new RestApi.Upload();
            file.fileName = fileNameMatch.group(1);
            Matcher typeMatch = PART_TYPE.matcher(headers);
            file.contentType = typeMatch.find() ? typeMatch.group(1).trim() : null;
            file.data = content;
         } else if (nameMatch.find()) {
            into.put(nameMatch.group(1), new String(content, UTF8));
         }
         pos = next;
      }
      return file;
   }

   // ---- pictures ----

   /**
    * A small generated PNG for any picture name: q* (users), g* (groups) and e* (events) are 50x50
    * avatars (pic_small is at most 50 wide), *_t thumbnails, *_s small,
    * *_n big pictures; the colour comes from the name, so each user or photo keeps its own.
    */
   private byte[] image(String name) {
      byte[] png = images.get(name);
      if (png != null) {
         return png;
      }
      int width = 64, height = 64;
      if (name.startsWith("q") || name.startsWith("g") || name.startsWith("e")) {
         width = height = 50;
      } else if (name.contains("_t")) {
         width = 75; height = 56;
      } else if (name.contains("_s")) {
         width = 130; height = 97;
      } else if (name.contains("_n")) {
         width = 320; height = 240;
      }
      float hue = (name.replaceAll("_.*", "").hashCode() & 0xffff) / 65536f;
      int[] shades = { Color.HSBtoRGB(hue, 0.55f, 0.85f), Color.HSBtoRGB(hue, 0.35f, 1f), Color.HSBtoRGB(hue, 0.7f, 0.55f) };
      BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) { // a light disc on a plain ground, a dark band at the foot
            double dx = (x - width / 2.0) / (width / 4.0), dy = (y - height / 2.0) / (height / 4.0);
            img.setRGB(x, y, shades[y >= height - height / 5 ? 2 : dx * dx + dy * dy <= 1 ? 1 : 0]);
         }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         ImageIO.write(img, "png", out);
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
      images.put(name, out.toByteArray());
      return out.toByteArray();
   }
}
