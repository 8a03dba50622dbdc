package unnamed;

import com.seltera.facebook.ResourceListener;

final class RemoveStreamPostCallback implements ResponseCallback {
    private final ResourceListener listener;

    RemoveStreamPostCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the answer to removing a stream post into a StreamRemoveResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final StreamRemoveResult output = BinaryBlob.parseStreamRemove(input);
        listener.notifyResourceAvailable(output);
    }
}
