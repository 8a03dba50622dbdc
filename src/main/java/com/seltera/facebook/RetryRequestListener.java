package com.seltera.facebook;

import unnamed.ItemRegistry;

final class RetryRequestListener implements ResourceListener
{
    private final long start;
    private final String label;
    private final ResourceListener next;
    private final FacebookManager session;
    private final long end;
    
    RetryRequestListener(FacebookManager session, long start, long end, String label, ResourceListener next)
    {
        this.session = session;
        this.start = start;
        this.end = end;
        this.label = label;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        ItemRegistry result = (ItemRegistry) data;
        
        // The registry result only signals success and its content is ignored. A failure ends the
        // chain without notifying next.
        if (result.isSuccess())
        {
            session.loadStream(start, end, label, next);
        }
    }
}
