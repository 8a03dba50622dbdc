package com.seltera.facebook;

/**
 * Runs the first newsfeed load for initialize, which polls isDone until the chain ends. Any
 * answer, failed or not, marks it done; done is volatile so the polling thread sees it.
 */
final class ReadyCallback implements ResourceListener, Runnable
{
    private volatile boolean done;
    private final FacebookManager session;

    ReadyCallback(FacebookManager session)
    {
        this.session = session;
    }

    public final void run()
    {
        FacebookManager.loadNewsfeed(session, this);
    }

    public final void notifyResourceAvailable(Object data)
    {
        done = true;
    }

    final boolean isDone()
    {
        return done;
    }
}
