package unnamed;

/**
 * Disables and closes the image scale client on a separate thread.
 */
final class ScaleClientCloser extends Thread {

    /**
     * The screen argument is ignored.
     */
    ScaleClientCloser(GalleryUploadScreen galleryUploadScreen) {
    }

    public final void run() {
        // The client is disabled before it is closed, so rows stop starting or repainting scaled
        // loads.
        ImageScaleClient.getInstance().setDisabled(true);
        ImageScaleClient.getInstance().close();
    }
}
