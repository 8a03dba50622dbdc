package unnamed;

import com.seltera.facebook.ResourceListener;

final class HidePokeCallback implements ResponseCallback {
    private final ResourceListener listener;

    HidePokeCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into HidePokeResult and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final HidePokeResult output = BinaryBlob.parseHidePoke(input);
        listener.notifyResourceAvailable(output);
    }
}
