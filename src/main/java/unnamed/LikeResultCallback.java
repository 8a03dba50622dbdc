package unnamed;

import com.seltera.facebook.ResourceListener;

final class LikeResultCallback implements ResponseCallback {
    private final ResourceListener listener;

    LikeResultCallback(final FacebookRequests requester, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses a LikeResult and passes it to the listener. The requester argument is not kept.
     */
    public final void onResponse(final HttpResult response) {
        LikeResult result = BinaryBlob.parseAddLike(response);
        listener.notifyResourceAvailable(result);
    }
}
