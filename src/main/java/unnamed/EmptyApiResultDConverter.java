package unnamed;

import com.seltera.facebook.ResourceListener;

final class EmptyApiResultDConverter implements ResponseCallback {
    private final ResourceListener listener;

    EmptyApiResultDConverter(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into EmptyApiResultD and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final EmptyApiResultD output = BinaryBlob.parseHidePoke(input);
        listener.notifyResourceAvailable(output);
    }
}
