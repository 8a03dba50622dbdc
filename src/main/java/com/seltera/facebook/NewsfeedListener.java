package com.seltera.facebook;

/**
 * Refresh's newsfeed step: hands the answer on, then wakes the thread waiting on lock, also when
 * next throws.
 */
final class NewsfeedListener implements ResourceListener
{
    private final Object lock;
    private final ResourceListener next;

    NewsfeedListener(FacebookManager session, Object lock, ResourceListener next)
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
