package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.StoryTable;

/**
 * A successful feed becomes the newsfeed, and the users it names that are not known yet are
 * loaded with next as the callback. A failed feed goes to next at once.
 */
final class NewsfeedWrapperListener implements ResourceListener
{
    private final NewsfeedRequestListener next;
    private final FacebookManager session;

    NewsfeedWrapperListener(FacebookManager session, NewsfeedRequestListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        StoryTable feed = (StoryTable) data;

        if (feed.isSuccess())
        {
            FacebookManager.setNewsfeed(session, feed);

            Vector missingIds = new Vector();

            for (Enumeration ids = feed.getAllIds().elements(); ids.hasMoreElements();)
            {
                String id = (String) ids.nextElement();

                if (null == session.getUser(Long.parseLong(id)))
                {
                    missingIds.addElement(id);
                }
            }

            // An empty list still reaches next, through the request queue.
            session.loadUserList(missingIds, false, next);
        }
        else
        {
            next.notifyResourceAvailable(feed);
        }
    }
}
