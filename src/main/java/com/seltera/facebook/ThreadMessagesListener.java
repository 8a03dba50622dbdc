package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ThreadMessages;
import unnamed.ThreadMessagesCache;
import unnamed.Message;

/**
 * Caches the messages of a successful thread answer and loads their authors not known yet, with
 * next as the callback. A failed answer goes to next at once. The thread id is accepted but not
 * kept; the answer carries it.
 */
final class ThreadMessagesListener implements ResourceListener
{
    private final CachedThreadListener next;
    private final FacebookManager session;

    ThreadMessagesListener(FacebookManager session, long threadId, CachedThreadListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        ThreadMessagesCache threads = (ThreadMessagesCache) data;

        if (threads.isSuccess())
        {
            ThreadMessagesCache collections = FacebookManager.getThreadCache(session);
            Vector missingIds = new Vector();

            for (Enumeration e = threads.getCache().values(); e.hasMoreElements();)
            {
                ThreadMessages thread = (ThreadMessages) e.nextElement();

                synchronized (collections)
                {
                    collections.putItem(thread);
                }

                for (Enumeration messages = thread.getChildren().elements(); messages.hasMoreElements();)
                {
                    long author = ((Message) messages.nextElement()).getFrom();

                    if (null == session.getUser(author) && !missingIds.contains(Long.toString(author)))
                    {
                        missingIds.addElement(Long.toString(author));
                    }
                }
            }

            session.loadUserList(missingIds, false, next);
        }
        else
        {
            next.notifyResourceAvailable(threads);
        }
    }
}
