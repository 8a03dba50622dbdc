package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ContactMatcher;
import unnamed.UserTable;
import unnamed.UserProfile;

/**
 * Stores the users of a successful answer and hands the answer on, failed or not. The id list is
 * accepted but not kept; the answer names its users.
 */
final class UserListListener implements ResourceListener
{
    private final boolean friends;
    private final ResourceListener next;
    private final FacebookManager session;

    UserListListener(FacebookManager session, boolean friends, Vector ids, ResourceListener next)
    {
        this.session = session;
        this.friends = friends;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        UserTable users = (UserTable) data;

        if (users.isSuccess())
        {
            storeUsers(session, users, friends);
        }

        next.notifyResourceAvailable(users);
    }

    /**
     * A user goes to the friends when asked for or when its id is in the friend id set, otherwise
     * to the other users. Each cache is filled under its own lock.
     */
    static void storeUsers(FacebookManager session, UserTable users, boolean friends)
    {
        UserTable friendCache = FacebookManager.getFriendCache(session);
        UserTable otherUsers;

        synchronized (FacebookManager.getOtherUsersLock(session))
        {
            otherUsers = FacebookManager.getOtherUserCache(session);
        }

        for (Enumeration e = users.getUsersById().elements(); e.hasMoreElements();)
        {
            UserProfile user = (UserProfile) e.nextElement();
            UserTable target = friends || session.isFriend(user.getUserId()) ? friendCache : otherUsers;
            // A friend matched with a phone contact keeps the saved number, not the server's.
            String matched = target == friendCache ? ContactMatcher.getInstance().lookupPhone(user.getUserId()) : null;
            if (matched != null)
            {
                user.setPhone(matched);
            }

            synchronized (target)
            {
                target.add(user);
            }
        }
    }
}
