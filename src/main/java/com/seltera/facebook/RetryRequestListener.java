package com.seltera.facebook;

import unnamed.StreamFilterTable;

final class RetryRequestListener implements ResourceListener
{
    private final long viewerId;
    private final String filterName;
    private final ResourceListener next;
    private final FacebookManager session;
    private final long sourceId;
    
    RetryRequestListener(FacebookManager session, long viewerId, long sourceId, String filterName, ResourceListener next)
    {
        this.session = session;
        this.viewerId = viewerId;
        this.sourceId = sourceId;
        this.filterName = filterName;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        StreamFilterTable result = (StreamFilterTable) data;
        
        // The filter result only signals success and its content is ignored. A failure ends the
        // chain without notifying next.
        if (result.isSuccess())
        {
            session.loadStream(viewerId, sourceId, filterName, next);
        }
    }
}
