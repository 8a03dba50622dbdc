/*
 * Response callback that parses the HTTP result into a StreamCommentResult through BinaryBlob and
 * passes it to the listener; the requester argument is not kept.
 */
package unnamed;

import com.seltera.facebook.ResourceListener;

final class EmptyResultCallback implements ResponseCallback {
    private final ResourceListener listener;

    EmptyResultCallback(final FacebookRequests requester, final ResourceListener listener) {
        this.listener = listener;
    }

    public final void onResponse(final HttpResult response) {
        StreamCommentResult result = BinaryBlob.parseStreamComment(response);
        listener.notifyResourceAvailable(result);
    }
}
