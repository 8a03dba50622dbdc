package com.seltera.facebook;

import unnamed.WallPostResult;

/**
 * Forwards only successful results. On success, next is also passed to a stream load for the
 * current user, so it can be called again later.
 */
final class CheckedForwardListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;

    CheckedForwardListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        WallPostResult result = (WallPostResult) data;

        if (result.isSuccess())
        {
            session.loadStream(session.getCurrentUserId(), session.getCurrentUserId(), null, next);
            next.notifyResourceAvailable(data);
        }
    }
}
