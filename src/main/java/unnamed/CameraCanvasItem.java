package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera of PhotoView: a viewfinder the device's video control draws above the command bar,
 * a still taken with FIRE, and its upload. Cancel goes back to the viewfinder; back closes the
 * camera.
 */
public final class CameraCanvasItem extends ListItem {
   private final int viewHeight;
   private final int barHeight;
   private Player player = null;
   private VideoControl videoControl = null;
   /** JPEG bytes of the still, null while the viewfinder shows. */
   private byte[] snapshot = null;
   private Image still = null;
   /** True while the still is being uploaded. */
   private volatile boolean uploading = false;

   public CameraCanvasItem(int viewHeight, int barHeight) {
      super(SystemUtils.nextId());
      this.viewHeight = viewHeight;
      this.barHeight = barHeight;
      this.label = "COMMAND:Take photo";
      this.startViewfinder();
   }

   /**
    * Opens the camera and shows its picture in the box just above the command bar. Without a
    * camera the box stays black and FIRE takes nothing.
    */
   private void startViewfinder() {
      try {
         this.player = Manager.createPlayer("capture://video");
         this.player.realize();
         this.videoControl = (VideoControl) this.player.getControl("VideoControl");
         this.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Facebook.getCanvas());
         this.videoControl.setDisplayLocation(0, Facebook.getCanvas().getHeight() - this.barHeight - this.viewHeight);
         this.videoControl.setDisplaySize(Facebook.getCanvas().getWidth(), this.viewHeight);
         this.videoControl.setVisible(true);
         this.player.start();
      } catch (Exception e) {
         this.closeCamera();
      }
   }

   /**
    * Closes the camera.
    */
   final void closeCamera() {
      if (this.videoControl != null) {
         this.videoControl.setVisible(false);
      }
      if (this.player != null) {
         this.player.close();
      }
      this.videoControl = null;
      this.player = null;
   }

   /**
    * FIRE on the viewfinder takes the still, scaled to fit the box, and closes the camera.
    */
   protected final void onActivate() {
      if (this.videoControl == null) {
         return;
      }
      try {
         byte[] jpeg = this.videoControl.getSnapshot(null);
         Image image = Image.createImage(jpeg, 0, jpeg.length);
         int width = Facebook.getCanvas().getWidth();
         if (image.getWidth() > width || image.getHeight() > this.viewHeight) {
            // Example: 640x480 into 240x280 gives 240x180.
            if (image.getWidth() * this.viewHeight > image.getHeight() * width) {
               image = ImageUtil.scaleImage(image, width, image.getHeight() * width / image.getWidth());
            } else {
               image = ImageUtil.scaleImage(image, image.getWidth() * this.viewHeight / image.getHeight(), this.viewHeight);
            }
         }
         this.snapshot = jpeg;
         this.still = image;
      } catch (Exception e) {
         return;
      }
      this.closeCamera();
      this.label = "";
      this.setStamp(SystemUtils.nextId());
      Facebook.getCanvas().relayoutRows();
   }

   /**
    * Cancel: the still is dropped and the viewfinder shown again.
    */
   final void discardStill() {
      if (this.uploading) {
         return;
      }
      this.snapshot = null;
      this.still = null;
      this.label = "COMMAND:Take photo";
      this.startViewfinder();
      this.setStamp(SystemUtils.nextId());
      Facebook.getCanvas().relayoutRows();
   }

   /**
    * Uploads the still; CameraUploadProgressThread shows the progress until the reply.
    */
   final void uploadPhoto() {
      if (this.snapshot == null || this.uploading) {
         return;
      }
      this.uploading = true;
      FacebookManager.getInstance().setPictureSize(0);
      FacebookManager.getInstance().uploadPhoto(new ByteArrayInputStream(this.snapshot), this.snapshot.length, "image/jpeg", "", "", this);
      new CameraUploadProgressThread(this).start();
   }

   /**
    * The upload reply: on success the camera view closes, otherwise the error is shown and the
    * still kept.
    */
   public final void notifyResourceAvailable(Object result) {
      this.uploading = false;
      ApiResult res = (ApiResult) result;
      if (res.isSuccess()) {
         Facebook.getCanvas().showPopup(Localizer.getInstance().getString("posting_done"), 3000L, 999999L);
         GameScreen.postEvent(-3);
      } else {
         Facebook.getCanvas().showPopup(res.getError().getErrorMessage(), 3000L, 9999999L);
      }
   }

   static boolean isUploading(CameraCanvasItem item) {
      return item.uploading;
   }

   /**
    * Label of the right soft key: back on the viewfinder, cancel on the still, none while
    * uploading.
    */
   final String getRightLabel() {
      if (this.uploading) {
         return "*";
      }
      return this.snapshot == null ? "COMMAND:Back" : "COMMAND:Cancel";
   }

   public final String[] getCommandNames() {
      if (this.snapshot != null && !this.uploading) {
         return new String[] { "COMMAND:Upload" };
      }
      return ListItem.NO_ITEMS;
   }

   protected final int paintContent(Graphics g, int width, int y, boolean selected, boolean visible) {
      this.top = y;
      this.itemHeight = this.viewHeight;
      if (visible) {
         g.setColor(0x000000);
         g.fillRect(0, y, width, this.viewHeight);
         Image image = this.still;
         if (image != null) {
            g.drawImage(image, width / 2, y + this.viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         }
      }
      return this.viewHeight;
   }

   public final boolean isActionable() {
      return true;
   }
}
