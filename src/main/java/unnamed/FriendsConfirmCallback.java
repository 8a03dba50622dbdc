package unnamed;

import com.seltera.facebook.ResourceListener;

final class FriendsConfirmCallback implements ResponseCallback {
    private final ResourceListener listener;

    FriendsConfirmCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the response into a FriendsConfirmResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final FriendsConfirmResult output = BinaryBlob.parseFriendsConfirm(input);
        listener.notifyResourceAvailable(output);
    }
}
