/*
 * Response callback that turns an HTTP answer into a StreamCommentResult via
 * BinaryBlob.parseStreamComment and passes it to the ResourceListener given at construction, which
 * is its only state.
 */
package unnamed;

import com.seltera.facebook.ResourceListener;

final class StreamCommentResultCallback implements ResponseCallback {
    private final ResourceListener listener;

    StreamCommentResultCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into StreamCommentResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final StreamCommentResult output = BinaryBlob.parseStreamComment(input);
        listener.notifyResourceAvailable(output);
    }
}
