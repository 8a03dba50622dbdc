package unnamed;

import com.seltera.facebook.ResourceListener;

final class EventListCallback implements ResponseCallback {
    private final ResourceListener listener;

    EventListCallback(final FacebookRequests requester, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses an EventList and hands it on. The requester argument is not kept.
     */
    public final void onResponse(final HttpResult response) {
        EventList result = BinaryBlob.parseEvents(response);
        listener.notifyResourceAvailable(result);
    }
}
