/*
 * Stand-in for the Nokia Series 40 local services behind "localmsg://" connections: the service
 * registry and an image-processing service that scales images. MicroEmulator 2.0.4 opens a
 * "<scheme>://" URL with the class org.microemu.cldc.<scheme>.Connection, so this class is what
 * Connector.open("localmsg://...") gives.
 *
 * - "localmsg://nokia.sa.service-registry" answers the Common/ProtocolVersion handshake and a
 *   Discovery for "ImageProcessing" with the endpoint "localmsg://image-processing" (for any other
 *   service, an empty service list).
 * - "localmsg://image-processing" answers the handshake and Scale: it reads the image through the
 *   emulator's file API (file:///<filename>), scales it to fit max_hres x max_vres keeping its
 *   aspect, writes it as a JPEG of the asked quality into the folder fileconn.dir.private names
 *   (else next to the source) and answers status "Complete" with the new file's path without
 *   "file:///"; a failure answers status "Error". Cancel gets no answer.
 * - receive() waits up to "stubs.localmsg.timeout" ms (default 1000) for an answer, then throws
 *   IOException.
 */
package org.microemu.cldc.localmsg;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.io.ConnectionImplementation;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

/**
 * send decodes one request with DataDecoder, builds the reply in answer() with DataEncoder under
 * the same codec name, and queues any reply. receive takes queued replies oldest first, waiting on
 * the queue's monitor, which close also wakes. openConnection makes a new object bound to one of
 * the two service URLs, so the instance it is called on keeps no state of its own. A Scale request
 * reads the source through FileConnection and shrinks it bilinearly only when it exceeds the
 * bounds. It then writes a JPEG with the quality clamped to 1..100 and names the file from a
 * counter shared under a class lock.
 */
public class Connection implements ConnectionImplementation, LocalMessageProtocolConnection {
   static final String REGISTRY = "localmsg://nokia.sa.service-registry";
   static final String IMAGE_PROCESSING = "localmsg://image-processing";
   private static final String CODEC = "Conv-BEB";
   private static int scaledCount;

   private String url;
   private final Vector answers = new Vector();
   private boolean closed;

   public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
      if (!REGISTRY.equals(name) && !IMAGE_PROCESSING.equals(name)) {
         throw new ConnectionNotFoundException("no local service " + name);
      }
      Connection connection = new Connection();
      connection.url = name;
      return connection;
   }

   public LocalMessageProtocolMessage newMessage(final byte[] data) {
      return new Message(data);
   }

   public int receive(LocalMessageProtocolMessage msg) throws IOException {
      byte[] answer;
      synchronized (answers) {
         long end = System.currentTimeMillis() + Long.getLong("stubs.localmsg.timeout", 1000L).longValue();
         while (answers.isEmpty() && !closed && System.currentTimeMillis() < end) {
            try {
               answers.wait(Math.max(1L, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
               throw new IOException("interrupted");
            }
         }
         if (answers.isEmpty()) {
            throw new IOException(closed ? "connection closed" : "no message");
         }
         answer = (byte[]) answers.elementAt(0);
         answers.removeElementAt(0);
      }
      ((Message) msg).data = answer;
      return answer.length;
   }

   public void send(byte[] data, int offset, int length) throws IOException {
      if (closed) {
         throw new IOException("connection closed");
      }
      byte[] answer = answer(new DataDecoder(CODEC, data, offset, length));
      if (answer != null) {
         synchronized (answers) {
            answers.addElement(answer);
            answers.notifyAll();
         }
      }
   }

   public void close() {
      synchronized (answers) {
         closed = true;
         answers.notifyAll();
      }
   }

   /** The answer to one request, or null for none. */
   private byte[] answer(DataDecoder in) throws IOException {
      in.getStart(14);
      String event = in.getString(13);
      DataEncoder out = new DataEncoder(CODEC);
      out.putStart(14, "event");
      if (event.equals("Common")) {
         in.getStart(14);
         if (!in.getString(13).equals("ProtocolVersion")) {
            throw new IOException("unknown Common message");
         }
         in.getString(10);
         out.put(13, "name", "Common");
         out.putStart(14, "message");
         out.put(13, "name", "ProtocolVersion");
         out.put(10, "version", "1.0");
         out.putEnd(14, "message");
      } else if (event.equals("Discovery") && url.equals(REGISTRY)) {
         long id = in.getInteger(2);
         in.getBoolean();
         String service = in.getString(10);
         out.put(13, "name", "Discovery");
         out.put(2, "discovery_id", id);
         out.put(10, "status", "OK");
         out.putStart(16, "services");
         if (service.equals("ImageProcessing")) {
            out.putStart(14, "service");
            out.put(10, "service", service);
            out.put(12, "endpoint", IMAGE_PROCESSING);
            out.put(10, "version", "1.0");
            out.put("metadata", new byte[0], 0);
            out.putEnd(14, "service");
         }
         out.putEnd(16, "services");
      } else if (event.equals("Scale") && url.equals(IMAGE_PROCESSING)) {
         long id = in.getInteger(2);
         String source = in.getString(11);
         in.getStart(15);
         int maxHeight = (int) in.getInteger(5);
         int maxWidth = (int) in.getInteger(5);
         in.getEnd(15);
         in.getString(10);
         int quality = (int) in.getInteger(2);
         out.put(13, "name", "Scale");
         out.put(2, "trans_id", id);
         try {
            String scaled = scale(source, maxWidth, maxHeight, quality);
            out.put(10, "status", "Complete");
            out.put(11, "filename", scaled);
         } catch (Exception e) {
            System.out.println("[localmsg] cannot scale " + source + ": " + e);
            out.put(10, "status", "Error");
         }
      } else if (event.equals("Cancel")) {
         return null;
      } else {
         throw new IOException("unknown request " + event + " on " + url);
      }
      out.putEnd(14, "event");
      return out.getData();
   }

   /** Scales file:///source into a new JPEG; gives its path without "file:///". */
   private static String scale(String source, int maxWidth, int maxHeight, int quality) throws IOException {
      BufferedImage image = ImageIO.read(new ByteArrayInputStream(read("file:///" + source)));
      if (image == null) {
         throw new IOException("not an image");
      }
      int width = image.getWidth();
      int height = image.getHeight();
      if (width > maxWidth || height > maxHeight) {
         double factor = Math.min((double) maxWidth / width, (double) maxHeight / height);
         width = Math.max(1, (int) Math.round(width * factor));
         height = Math.max(1, (int) Math.round(height * factor));
      }
      BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, 0, 0, width, height, null);
      g.dispose();

      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam param = writer.getDefaultWriteParam();
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      param.setCompressionQuality(Math.max(1, Math.min(100, quality)) / 100f);
      MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(jpeg);
      writer.setOutput(ios);
      writer.write(null, new IIOImage(scaled, null, null), param);
      ios.close();
      writer.dispose();

      String folder = System.getProperty("fileconn.dir.private");
      if (folder == null) {
         folder = "file:///" + source.substring(0, source.lastIndexOf('/') + 1);
      }
      String target;
      synchronized (Connection.class) {
         target = folder + "scaled_" + (++scaledCount) + ".jpg";
      }
      write(target, jpeg.toByteArray());
      return target.substring("file:///".length());
   }

   private static byte[] read(String url) throws IOException {
      FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
      try {
         InputStream in = fc.openInputStream();
         try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0;) {
               data.write(buffer, 0, count);
            }
            return data.toByteArray();
         } finally {
            in.close();
         }
      } finally {
         fc.close();
      }
   }

   private static void write(String url, byte[] data) throws IOException {
      FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
      try {
         if (fc.exists()) {
            fc.truncate(0);
         } else {
            fc.create();
         }
         OutputStream out = fc.openOutputStream();
         try {
            out.write(data);
         } finally {
            out.close();
         }
      } finally {
         fc.close();
      }
   }

   private static final class Message implements LocalMessageProtocolMessage {
      byte[] data;

      Message(byte[] data) {
         this.data = data;
      }

      public byte[] getData() {
         return data;
      }
   }
}
