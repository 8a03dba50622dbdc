/*
 * Passes any data unchanged to the next listener; the session argument is not stored.
 */
package com.seltera.facebook;

final class ForwardListener implements ResourceListener
{
    private final ResourceListener next;
    
    ForwardListener(FacebookManager session, ResourceListener next)
    {
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        next.notifyResourceAvailable(data);
    }
}
