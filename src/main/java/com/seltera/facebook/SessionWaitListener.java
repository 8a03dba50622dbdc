package com.seltera.facebook;

/**
 * Wakes the thread waiting on lock, whatever the answer.
 */
final class SessionWaitListener implements ResourceListener
{
    private final Object lock;

    SessionWaitListener(FacebookManager session, Object lock)
    {
        this.lock = lock;
    }

    public final void notifyResourceAvailable(Object data)
    {
        synchronized (lock)
        {
            lock.notify();
        }
    }
}
