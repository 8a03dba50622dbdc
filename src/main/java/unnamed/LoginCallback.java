package unnamed;

import com.seltera.facebook.ResourceListener;

final class LoginCallback implements ResponseCallback {
    private final ResourceListener listener;

    LoginCallback(final FacebookRequests requester, final ResourceListener listener) {
        this.listener = listener;
    }

    public final void onResponse(final HttpResult response) {
        // Parses a SessionData and passes it to the listener. The requester argument is not
        // kept.
        SessionData result = BinaryBlob.parseLogin(response);
        listener.notifyResourceAvailable(result);
    }
}
