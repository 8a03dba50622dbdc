/*
 * Ignores the incoming data and sends next the session's current pokes, so next sees session state
 * rather than the triggering result.
 */
package com.seltera.facebook;

final class ForwardSessionListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    ForwardSessionListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        // forward the list of notifications
        next.notifyResourceAvailable(session.getPokes());
    }
}
