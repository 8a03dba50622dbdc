package com.seltera.facebook;

import unnamed.CollectionUtils;
import unnamed.FriendIdSet;

/**
 * Session start: replaces the friend id set with the ids of a successful answer, then hands the
 * answer on, failed or not.
 */
final class SessionStartListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;

    SessionStartListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        FriendIdSet ids = (FriendIdSet) data;

        if (ids.isSuccess())
        {
            FriendIdSet friendIds = FacebookManager.getFriendIdSet(session);

            synchronized (friendIds)
            {
                friendIds.getItems().clear();
                CollectionUtils.putAllEntries(ids.getItems(), friendIds.getItems());
            }
        }

        next.notifyResourceAvailable(ids);
    }
}
