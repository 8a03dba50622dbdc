package com.seltera.facebook;

import unnamed.StreamFilterTable;

/**
 * Stores the stream filter index, failed or not, so a later newsfeed load does not load the
 * session again, and hands it on.
 */
final class StreamFiltersListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;

    StreamFiltersListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        next.notifyResourceAvailable(FacebookManager.setResponseIndex(session, (StreamFilterTable) data));
    }
}
