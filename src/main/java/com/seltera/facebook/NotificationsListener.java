/*
 * Serves as the profile-load callback of NotificationsWrapperListener, so once missing friend
 * requesters load, next receives the stored notifications rather than whatever that load delivers.
 */
package com.seltera.facebook;

/**
 * Ignores data and forwards the session's current notifications.
 */
final class NotificationsListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;

    NotificationsListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        // Read at call time, so this is whatever setNotifications last stored.
        next.notifyResourceAvailable(session.getNotifications());
    }
}
