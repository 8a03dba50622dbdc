package com.seltera.facebook;

/**
 * Ignores data and forwards the cached messages of the thread threadId, or null when there are none.
 */
final class CachedThreadListener implements ResourceListener
{
    private final long threadId;
    private final ResourceListener next;
    private final FacebookManager session;

    CachedThreadListener(FacebookManager session, ResourceListener next, long threadId)
    {
        this.session = session;
        this.next = next;
        this.threadId = threadId;
    }

    public final void notifyResourceAvailable(Object data)
    {
        next.notifyResourceAvailable(session.getThreadMessages(threadId));
    }
}
