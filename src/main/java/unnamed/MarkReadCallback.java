package unnamed;

import com.seltera.facebook.ResourceListener;

final class MarkReadCallback implements ResponseCallback {
    private final ResourceListener listener;

    MarkReadCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the answer to marking a thread read into a MarkReadResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final MarkReadResult output = BinaryBlob.parseMarkRead(input);
        listener.notifyResourceAvailable(output);
    }
}
