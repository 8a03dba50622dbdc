/*
 * Starts a newsfeed load for next when non-null data arrives. Null data ends the chain, and the
 * data is otherwise unused.
 */
package com.seltera.facebook;

final class NullCheckListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    NullCheckListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        if (data != null)
        {
            FacebookManager.loadNewsfeed(session, next);
        }
    }
}
