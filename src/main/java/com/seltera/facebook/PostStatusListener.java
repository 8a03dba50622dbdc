package com.seltera.facebook;

import unnamed.ApiResult;

/**
 * After a successful status update the current user's profile, which holds the status, is loaded
 * again for the application callback. A failed answer goes to that callback.
 */
final class PostStatusListener implements ResourceListener
{
    private final FacebookManager session;

    PostStatusListener(FacebookManager session)
    {
        this.session = session;
    }

    public final void notifyResourceAvailable(Object data)
    {
        ApiResult result = (ApiResult) data;

        if (result.isSuccess())
        {
            session.loadUserProfile(FacebookManager.getCallback(session), true);
        }
        else
        {
            FacebookManager.getCallback(session).notifyResourceAvailable(result);
        }
    }
}
