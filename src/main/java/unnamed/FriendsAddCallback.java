package unnamed;

import com.seltera.facebook.ResourceListener;

final class FriendsAddCallback implements ResponseCallback {
    private final ResourceListener listener;

    FriendsAddCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into FriendsAddResult and hands it to the listener; parent is not kept.
     */
    public final void onResponse(final HttpResult input) {
        final FriendsAddResult output = BinaryBlob.parseFriendsAdd(input);
        listener.notifyResourceAvailable(output);
    }
}
