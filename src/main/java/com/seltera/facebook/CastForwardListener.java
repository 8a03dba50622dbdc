package com.seltera.facebook;

import unnamed.EmptyScreen;

final class CastForwardListener implements ResourceListener
{
    private final ResourceListener next;
    
    CastForwardListener(FacebookManager session, ResourceListener next)
    {
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        // Throws ClassCastException before forwarding unless data is an EmptyScreen.
        EmptyScreen result = (EmptyScreen) data;
        
        next.notifyResourceAvailable(result);
    }
}
