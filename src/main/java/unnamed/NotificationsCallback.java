package unnamed;

import com.seltera.facebook.ResourceListener;

final class NotificationsCallback implements ResponseCallback {
    private final ResourceListener listener;

    NotificationsCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the notifications answer into Notifications and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final Notifications output = BinaryBlob.parseNotifications(input);
        listener.notifyResourceAvailable(output);
    }
}
