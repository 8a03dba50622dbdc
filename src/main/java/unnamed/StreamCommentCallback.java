package unnamed;

import com.seltera.facebook.ResourceListener;

final class StreamCommentCallback implements ResponseCallback {
    private final ResourceListener listener;

    StreamCommentCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into StreamCommentResult and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final StreamCommentResult output = BinaryBlob.parseStreamComment(input);
        listener.notifyResourceAvailable(output);
    }
}
