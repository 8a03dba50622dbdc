package com.seltera.facebook;

/**
 * A step of refresh (notifications, friends and folder, newsfeed): hands the answer on, then wakes
 * the thread waiting on lock, also when next throws.
 */
final class WakeAfterForwardListener implements ResourceListener
{
    private final Object lock;
    private final ResourceListener next;

    WakeAfterForwardListener(FacebookManager session, Object lock, ResourceListener next)
    {
        this.lock = lock;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        synchronized (lock)
        {
            try
            {
                next.notifyResourceAvailable(data);
            }
            finally
            {
                lock.notify();
            }
        }
    }
}
