/*
 * Relays a mark-read result unchanged to the next listener after a type check; the session passed
 * to the constructor is not stored.
 */
package com.seltera.facebook;

import unnamed.MarkReadResult;

final class CastForwardListener implements ResourceListener
{
    private final ResourceListener next;
    
    CastForwardListener(FacebookManager session, ResourceListener next)
    {
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        // Throws ClassCastException before forwarding unless data is a MarkReadResult.
        MarkReadResult result = (MarkReadResult) data;
        
        next.notifyResourceAvailable(result);
    }
}
