package com.seltera.facebook;

import java.util.Vector;

import unnamed.FriendsConfirmResult;
import unnamed.UserTable;

/**
 * A confirmed friend request adds the user to the friend id set and loads the user into the
 * friends for the application callback. The answer goes to next, failed or not.
 */
final class FriendConfirmListener implements ResourceListener
{
    private final boolean confirm;
    private final long userId;
    private final ResourceListener next;
    private final FacebookManager session;

    FriendConfirmListener(FacebookManager session, boolean confirm, long userId, ResourceListener next)
    {
        this.session = session;
        this.confirm = confirm;
        this.userId = userId;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        FriendsConfirmResult result = (FriendsConfirmResult) data;

        if (confirm && result.isOk())
        {
            String id = Long.toString(userId);

            synchronized (FacebookManager.getFriendIdSet(session))
            {
                FacebookManager.getFriendIdSet(session).add(id);
            }

            UserTable otherUsers;

            synchronized (FacebookManager.getOtherUsersLock(session))
            {
                otherUsers = FacebookManager.getOtherUserCache(session);
            }
            synchronized (otherUsers)
            {
                otherUsers.getUsersById().remove(new Long(userId));
            }

            Vector ids = new Vector();
            ids.addElement(id);
            session.loadUserList(ids, true, FacebookManager.getCallback(session));
        }

        next.notifyResourceAvailable(result);
    }
}
