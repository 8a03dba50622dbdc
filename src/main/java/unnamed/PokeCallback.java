package unnamed;

import com.seltera.facebook.ResourceListener;

final class PokeCallback implements ResponseCallback {
    private final ResourceListener listener;

    PokeCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the answer to a poke into a PokeResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final PokeResult output = BinaryBlob.parsePoke(input);
        listener.notifyResourceAvailable(output);
    }
}
