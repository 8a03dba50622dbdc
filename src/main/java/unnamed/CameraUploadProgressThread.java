package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/**
 * Gives the user some feedback while the picture is uploading
 * */
public final class CameraUploadProgressThread extends Thread {

    private final CameraCanvasItem owner;

    public CameraUploadProgressThread(CameraCanvasItem owner) {
        this.owner = owner;
    }

    public void run() {
        // Redraws the percentage every 500 ms for as long as isUploading holds.
        while (CameraCanvasItem.isUploading(this.owner)) {
            Facebook.getCanvas().showPopup(Localizer.getInstance().getString("uploading") + " " + FacebookManager.getInstance().getPictureSize() + "%",
                                                Long.MAX_VALUE, Long.MAX_VALUE);   // Never dismiss until done
            try {
                // An interrupt is ignored. Only isUploading ends the loop.
                sleep (500);
            } catch (InterruptedException e1) {}
        }

    }
}
