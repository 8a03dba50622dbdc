package com.seltera.facebook;

/**
 * Ignores data, drops the stories whose author is still unknown and forwards the newsfeed.
 */
final class NewsfeedRequestListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;

    NewsfeedRequestListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        FacebookManager.pruneNewsfeed(session);
        next.notifyResourceAvailable(session.getNewsfeed());
    }
}
