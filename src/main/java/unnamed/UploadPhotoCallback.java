package unnamed;

import com.seltera.facebook.ResourceListener;

final class UploadPhotoCallback implements ResponseCallback {
    private final ResourceListener listener;

    UploadPhotoCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the answer to a photo upload into a PhotoCache holding the new photo and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final PhotoCache output = BinaryBlob.parseUpload(input);
        listener.notifyResourceAvailable(output);
    }
}
