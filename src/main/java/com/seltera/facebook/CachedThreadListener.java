package com.seltera.facebook;

/**
 * Ignores data and forwards the cached messages of thread id, or null when there are none.
 */
final class CachedThreadListener implements ResourceListener
{
    private final long id;
    private final ResourceListener next;
    private final FacebookManager session;

    CachedThreadListener(FacebookManager session, ResourceListener next, long id)
    {
        this.session = session;
        this.next = next;
        this.id = id;
    }

    public final void notifyResourceAvailable(Object data)
    {
        next.notifyResourceAvailable(session.getThreadMessages(id));
    }
}
