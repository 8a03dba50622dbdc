/*
 * While the upload screen reports an active transfer, wakes every half second and, unless an
 * upload error is flagged, shows a popup with the current index, the total count and the picture
 * size percentage.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/** Shows upload progress */
public final class UploadProgressThread extends Thread {
    private final GalleryUploadScreen uploader;

    public UploadProgressThread(final GalleryUploadScreen uploader) {
        this.uploader = uploader;
    }

    public final void run() {
        // The loop ends only when isTransferActive turns false. An interrupt only cuts one sleep
        // short.
        while (GalleryUploadScreen.isTransferActive(uploader)) {
            if (!GalleryUploadScreen.isUploadError(uploader)) {
                Facebook.getCanvas().showPopup(
                        Localizer.getInstance().getString("uploading") + " " + GalleryUploadScreen.getCurrentIndex(uploader) + "/"
                                + GalleryUploadScreen.getTotalCount(uploader)
                                + "  "
                                + FacebookManager.getInstance().getPictureSize() + "%", 9999999L, 999999L);
            }
            try {
                Thread.sleep(500); // update to screen at 2 Hz
            } catch (InterruptedException ignore) {
            }
        }
    }
}
