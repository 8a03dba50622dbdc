package unnamed;

import com.seltera.facebook.ResourceListener;

final class EmptyApiResultAConverter implements ResponseCallback {
    private final ResourceListener listener;

    EmptyApiResultAConverter(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into EmptyApiResultA and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final EmptyApiResultA output = BinaryBlob.parseFriendsAdd(input);
        listener.notifyResourceAvailable(output);
    }
}
