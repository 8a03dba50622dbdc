package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.Notifications;

/**
 * Stores successful notifications and loads the friend requesters not known yet, with next as the
 * callback. With none to load, or a failed answer, fallback gets the answer at once.
 */
final class NotificationsWrapperListener implements ResourceListener
{
    private final NotificationsListener next;
    private final ResourceListener fallback;
    private final FacebookManager session;

    NotificationsWrapperListener(FacebookManager session, NotificationsListener next, ResourceListener fallback)
    {
        this.session = session;
        this.next = next;
        this.fallback = fallback;
    }

    public final void notifyResourceAvailable(Object data)
    {
        Notifications notifications = (Notifications) data;

        if (notifications.isSuccess())
        {
            session.setNotifications(notifications);

            Vector missingIds = new Vector();

            for (Enumeration ids = notifications.getFriendRequestIds().elements(); ids.hasMoreElements();)
            {
                String id = (String) ids.nextElement();

                if (null == session.getUser(Long.parseLong(id)))
                {
                    missingIds.addElement(id);
                }
            }

            if (!missingIds.isEmpty())
            {
                FacebookManager.loadFriendProfiles(session, missingIds, false, false, next);
                return;
            }
        }

        fallback.notifyResourceAvailable(notifications);
    }
}
