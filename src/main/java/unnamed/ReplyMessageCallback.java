package unnamed;

import com.seltera.facebook.ResourceListener;

final class ReplyMessageCallback implements ResponseCallback {
    private final ResourceListener listener;

    ReplyMessageCallback(final FacebookRequests parent, final ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the answer to a thread reply into a MailboxReplyResult and hands it to the listener.
     */
    public final void onResponse(final HttpResult input) {
        final MailboxReplyResult output = BinaryBlob.parseMailboxReply(input);
        listener.notifyResourceAvailable(output);
    }
}
