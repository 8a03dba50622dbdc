package unnamed;

import com.seltera.facebook.ResourceListener;

final class PublishStreamCallback implements ResponseCallback {
    private final ResourceListener listener;

    PublishStreamCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the answer to a stream post into a WallPostResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final WallPostResult output = BinaryBlob.parseWallPost(input);
        listener.notifyResourceAvailable(output);
    }
}
