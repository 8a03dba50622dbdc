package unnamed;

import com.seltera.facebook.ResourceListener;

final class FriendIdsCallback implements ResponseCallback {
    private final ResourceListener listener;

    FriendIdsCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into a FriendIdSet and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final FriendIdSet output = BinaryBlob.parseFriendIds(input);
        listener.notifyResourceAvailable(output);
    }
}
