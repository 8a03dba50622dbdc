package unnamed;

import com.seltera.facebook.ResourceListener;

final class StatusResponseCallback implements ResponseCallback {
    private final ResourceListener listener;

    StatusResponseCallback(final FacebookRequests requester, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses a StatusResponse and passes it to the listener. The requester argument is not kept.
     */
    public final void onResponse(final HttpResult response) {
        StatusResponse result = BinaryBlob.parseAddLike(response);
        listener.notifyResourceAvailable(result);
    }
}
