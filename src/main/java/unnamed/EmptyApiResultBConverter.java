package unnamed;

import com.seltera.facebook.ResourceListener;

final class EmptyApiResultBConverter implements ResponseCallback {
    private final ResourceListener listener;

    EmptyApiResultBConverter(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into EmptyApiResultB and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final EmptyApiResultB output = BinaryBlob.parseStreamComment(input);
        listener.notifyResourceAvailable(output);
    }
}
