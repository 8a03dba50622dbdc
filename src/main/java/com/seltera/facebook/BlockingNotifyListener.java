/*
 * Wakes a thread waiting on a shared lock when a user profile load finishes. It records success in
 * a ready flag and passes successful profiles to the session callback.
 */
package com.seltera.facebook;

import unnamed.UserProfile;

final class BlockingNotifyListener implements ResourceListener
{
    private final Object lock;
    private final ReadyFlag result;
    private final FacebookManager session;
    
    BlockingNotifyListener(FacebookManager session, Object lock, ReadyFlag result)
    {
        this.session = session;
        this.lock = lock;
        this.result = result;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        synchronized (lock)
        {
            UserProfile user = (UserProfile) data;
    
            if (user.isSuccess())
            {
                result.markReady(true);
                FacebookManager.getCallback(session).notifyResourceAvailable(user);
            }
            
            // Reached on failure too, so a waiting thread wakes either way and can read the flag.
            lock.notify();
        }
    }
}
