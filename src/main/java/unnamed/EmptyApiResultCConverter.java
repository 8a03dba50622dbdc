package unnamed;

import com.seltera.facebook.ResourceListener;

final class EmptyApiResultCConverter implements ResponseCallback {
    private final ResourceListener listener;

    EmptyApiResultCConverter(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into EmptyApiResultC and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final EmptyApiResultC output = BinaryBlob.parsePhotoComment(input);
        listener.notifyResourceAvailable(output);
    }
}
