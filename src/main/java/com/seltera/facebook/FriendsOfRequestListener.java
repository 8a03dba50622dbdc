package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ChildContainer;
import unnamed.ImageCache;
import unnamed.Message2;

/**
 * Caches the messages of a successful thread answer and loads their authors not known yet, with
 * next as the callback. A failed answer goes to next at once. The thread id is accepted but not
 * kept; the answer carries it.
 */
final class FriendsOfRequestListener implements ResourceListener
{
    private final FriendsOfResultListener next;
    private final FacebookManager session;

    FriendsOfRequestListener(FacebookManager session, long id, FriendsOfResultListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        ImageCache threads = (ImageCache) data;

        if (threads.isSuccess())
        {
            ImageCache collections = FacebookManager.getThreadCache(session);
            Vector missingIds = new Vector();

            for (Enumeration e = threads.getCache().values(); e.hasMoreElements();)
            {
                ChildContainer thread = (ChildContainer) e.nextElement();

                synchronized (collections)
                {
                    collections.putItem(thread);
                }

                for (Enumeration messages = thread.getChildren().elements(); messages.hasMoreElements();)
                {
                    long author = ((Message2) messages.nextElement()).getFrom();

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
