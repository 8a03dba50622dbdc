package unnamed;

import com.seltera.facebook.ResourceListener;

final class PhotoCommentCallback implements ResponseCallback {
    private final ResourceListener listener;

    PhotoCommentCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into PhotoCommentResult and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final PhotoCommentResult output = BinaryBlob.parsePhotoComment(input);
        listener.notifyResourceAvailable(output);
    }
}
