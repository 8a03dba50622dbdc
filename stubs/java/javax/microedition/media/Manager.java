/*
 * Stand-in for the phone's camera behind MMAPI: replaces MicroEmulator 2.0.4's
 * javax.microedition.media.Manager (whose createPlayer(String) always gives null), so it must come
 * ahead of microemu-midp on the class path. Manager.createPlayer("capture://video") gives a capture
 * player whose VideoControl runs a viewfinder made in code: while the player is started, frames of
 * a small scene (sky, a sun that moves with the time, hills, the time of day) are laid over the
 * canvas at the viewfinder's place and size (drawn into MicroEmulator's display image after each
 * repaint, the canvas repainted four times a second); getSnapshot gives the scene of that moment as
 * a JPEG (320x240). Other locators give null, as MicroEmulator's Manager does.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * One object serves as both Player and VideoControl. realize, prefetch and start move the state
 * forward. start, stop, close and setVisible each end in viewfinder(), which either attaches the
 * object as a repaint listener on the emulator's display component (found by reflection) together
 * with a 250 ms repaint timer, or detaches both. On each repaint, scene() is drawn over the
 * display image at the paintable area's origin plus the set location. Player listeners and loop
 * counts are dropped, unlike MMAPI, where listeners receive player events.
 */
public final class Manager {
   private Manager() {
   }

   /**
    * MMAPI throws MediaException when no player can be made for a locator and
    * IllegalArgumentException for a null locator; in this stub both cases give null.
    */
   public static Player createPlayer(String locator) throws IOException, MediaException {
      if (locator != null && locator.startsWith("capture://video")) {
         return new CapturePlayer();
      }
      return null;
   }

   private static final class CapturePlayer implements Player, VideoControl, DisplayRepaintListener {
      private int state = UNREALIZED;
      private Canvas canvas;
      private boolean visible;
      private int x;
      private int y;
      private int width = 176;
      private int height = 144;
      private DisplayComponent screen;
      private Timer repaints;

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
         viewfinder();
      }

      public void stop() throws MediaException {
         check();
         if (state == STARTED) {
            state = PREFETCHED;
         }
         viewfinder();
      }

      public void deallocate() {
         if (state == PREFETCHED) {
            state = REALIZED;
         }
      }

      public void close() {
         state = CLOSED;
         viewfinder();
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

      /**
       * MMAPI throws IllegalArgumentException for a null type; in this stub a null type gives
       * null.
       */
      public Control getControl(String type) {
         if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("player not realized");
         }
         return "VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type) ? this : null;
      }

      public Object initDisplayMode(int mode, Object arg) {
         if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas) || canvas != null) {
            throw new IllegalStateException("display mode " + mode);
         }
         canvas = (Canvas) arg;
         return null;
      }

      /**
       * MMAPI throws IllegalStateException here if initDisplayMode has not been called yet; this
       * stub stores the location regardless.
       */
      public void setDisplayLocation(int x, int y) {
         this.x = x;
         this.y = y;
      }

      public void setDisplaySize(int width, int height) throws MediaException {
         if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size " + width + "x" + height);
         }
         this.width = width;
         this.height = height;
      }

      public void setVisible(boolean visible) {
         this.visible = visible;
         viewfinder();
      }

      /** Lays the viewfinder over the canvas while started and visible; takes it off otherwise. */
      private synchronized void viewfinder() {
         boolean on = state == STARTED && visible && canvas != null;
         if (on && screen == null) {
            try {
               Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
               context.setAccessible(true);
               screen = ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent();
            } catch (Exception e) {
               System.out.println("[camera] no viewfinder on this display: " + e);
               return;
            }
            screen.addDisplayRepaintListener(this);
            repaints = new Timer();
            repaints.schedule(new TimerTask() {
               public void run() {
                  canvas.repaint();
               }
            }, 0, 250);
         } else if (!on && screen != null) {
            repaints.cancel();
            screen.removeDisplayRepaintListener(this);
            screen = null;
            canvas.repaint();
         }
      }

      public void repaintInvoked(MutableImage image) {
         if (image instanceof J2SEMutableImage && canvas.isShown()) {
            J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
            // A full-screen canvas starts at the display's corner, a normal one at its paintable area.
            Rectangle area = display.isFullScreenMode() ? new Rectangle(0, 0, 0, 0) : display.getDisplayPaintable();
            java.awt.Graphics g = ((J2SEMutableImage) image).getImage().getGraphics();
            g.drawImage(scene(width, height), area.x + x, area.y + y, null);
            g.dispose();
         }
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
      private static BufferedImage scene(int width, int height) {
         long now = System.currentTimeMillis();
         BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
         Graphics2D g = image.createGraphics();
         for (int y = 0; y < height; y++) {
            g.setColor(new Color(90 + 100 * y / height, 150 + 60 * y / height, 230));
            g.drawLine(0, y, width, y);
         }
         int sun = height / 5;
         g.setColor(new Color(255, 220, 80));
         g.fillOval((int) (now / 100 % (width + sun)) - sun, height / 8, sun, sun);
         g.setColor(new Color(60, 140, 60));
         g.fillOval(-width / 4, height * 3 / 5, width, height);
         g.setColor(new Color(40, 110, 50));
         g.fillOval(width / 3, height * 2 / 3, width, height);
         g.setColor(Color.WHITE);
         g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, height / 12)));
         g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date(now)), 4, height - 6);
         g.dispose();
         return image;
      }
   }
}
