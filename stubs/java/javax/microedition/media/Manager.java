/*
 * Stand-in for the phone's camera behind MMAPI: replaces MicroEmulator 2.0.4's
 * javax.microedition.media.Manager (whose createPlayer(String) always gives null), so it must come
 * ahead of microemu-midp on the class path. Manager.createPlayer("capture://video") gives a capture
 * player whose VideoControl runs a viewfinder made in code: while the player is started, frames of
 * a small scene (sky, a sun that moves with the time, hills, the time of day) are drawn at the
 * viewfinder's size; getSnapshot gives the current frame as a JPEG (320x240). Under MicroEmulator
 * nothing is laid over the canvas, which has no video layer. Other locators give null, as
 * MicroEmulator's Manager does.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

public final class Manager {
   private Manager() {
   }

   public static Player createPlayer(String locator) throws IOException, MediaException {
      if (locator != null && locator.startsWith("capture://video")) {
         return new CapturePlayer();
      }
      return null;
   }

   private static final class CapturePlayer implements Player, VideoControl {
      private int state = UNREALIZED;
      private boolean displayed;
      private boolean visible;
      private int width = 176;
      private int height = 144;
      private BufferedImage frame;

      public void realize() throws MediaException {
         check();
         if (state == UNREALIZED) {
            state = REALIZED;
         }
      }

      public void prefetch() throws MediaException {
         realize();
         if (state == REALIZED) {
            state = PREFETCHED;
         }
      }

      public void start() throws MediaException {
         prefetch();
         state = STARTED;
         frame = null;
      }

      public void stop() throws MediaException {
         check();
         if (state == STARTED) {
            state = PREFETCHED;
         }
      }

      public void deallocate() {
         if (state == PREFETCHED) {
            state = REALIZED;
         }
      }

      public void close() {
         state = CLOSED;
         visible = false;
         frame = null;
      }

      private void check() throws MediaException {
         if (state == CLOSED) {
            throw new IllegalStateException("player closed");
         }
      }

      public long setMediaTime(long now) throws MediaException {
         throw new MediaException("live capture");
      }

      public long getMediaTime() {
         return TIME_UNKNOWN;
      }

      public int getState() {
         return state;
      }

      public long getDuration() {
         return TIME_UNKNOWN;
      }

      public String getContentType() {
         return "video/x-capture";
      }

      public void setLoopCount(int count) {
      }

      public void addPlayerListener(PlayerListener listener) {
      }

      public void removePlayerListener(PlayerListener listener) {
      }

      public Control[] getControls() {
         return state == UNREALIZED || state == CLOSED ? new Control[0] : new Control[] { this };
      }

      public Control getControl(String type) {
         if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("player not realized");
         }
         return "VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type) ? this : null;
      }

      public Object initDisplayMode(int mode, Object arg) {
         if (mode != USE_DIRECT_VIDEO || displayed) {
            throw new IllegalStateException("display mode " + mode);
         }
         displayed = true;
         return null;
      }

      public void setDisplayLocation(int x, int y) {
      }

      public void setDisplaySize(int w, int h) throws MediaException {
         if (w <= 0 || h <= 0) {
            throw new IllegalArgumentException("size " + w + "x" + h);
         }
         width = w;
         height = h;
         frame = null;
      }

      public void setVisible(boolean visible) {
         this.visible = visible;
         if (visible && state == STARTED) {
            viewfinderFrame();
         }
      }

      /** The viewfinder's current frame, drawn at the display size. */
      BufferedImage viewfinderFrame() {
         frame = scene(width, height);
         return frame;
      }

      public byte[] getSnapshot(String imageType) throws MediaException {
         if (state != STARTED) {
            throw new IllegalStateException("viewfinder not running");
         }
         if (imageType != null && !imageType.startsWith("encoding=jpeg")) {
            throw new MediaException("snapshot type " + imageType);
         }
         ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
         try {
            ImageIO.write(scene(320, 240), "jpeg", jpeg);
         } catch (IOException e) {
            throw new MediaException(e.toString());
         }
         return jpeg.toByteArray();
      }

      /** A small outdoor scene; the sun's place and the clock follow the time. */
      private static BufferedImage scene(int w, int h) {
         long now = System.currentTimeMillis();
         BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
         Graphics2D g = image.createGraphics();
         for (int y = 0; y < h; y++) {
            g.setColor(new Color(90 + 100 * y / h, 150 + 60 * y / h, 230));
            g.drawLine(0, y, w, y);
         }
         int sun = h / 5;
         g.setColor(new Color(255, 220, 80));
         g.fillOval((int) (now / 100 % (w + sun)) - sun, h / 8, sun, sun);
         g.setColor(new Color(60, 140, 60));
         g.fillOval(-w / 4, h * 3 / 5, w, h);
         g.setColor(new Color(40, 110, 50));
         g.fillOval(w / 3, h * 2 / 3, w, h);
         g.setColor(Color.WHITE);
         g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, h / 12)));
         g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date(now)), 4, h - 6);
         g.dispose();
         return image;
      }
   }
}
