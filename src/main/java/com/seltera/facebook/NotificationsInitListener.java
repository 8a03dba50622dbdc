package com.seltera.facebook;

/**
 * Refresh's notifications step: hands the answer on, then wakes the thread waiting on lock, also when
 * next throws.
 */
final class NotificationsInitListener implements ResourceListener
{
    private final Object lock;
    private final ResourceListener next;

    NotificationsInitListener(FacebookManager session, Object lock, ResourceListener next)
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
