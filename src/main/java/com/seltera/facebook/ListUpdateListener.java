package com.seltera.facebook;

import java.util.Enumeration;

import unnamed.CollectionUtils;
import unnamed.EventItem;
import unnamed.MessageCache;

final class ListUpdateListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    ListUpdateListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        MessageCache messages = (MessageCache) data;

        // Failed results stop here without notifying next.
        if (messages.isSuccess())
        {
            // Holds the message lock during the comparison, so code using the same lock cannot
            // change the lists meanwhile.
            synchronized(FacebookManager.getMessageLock(session))
            {
                CollectionUtils.difference(messages.getMessages(), session.getPendingFriends().getEntries());
            }

            // Requests each sender's picture by name with the default callback, then notifies next
            // after all requests are issued.
            for (Enumeration incomingRequests = messages.getMessages().elements(); incomingRequests.hasMoreElements();)
            {
                EventItem record = (EventItem) incomingRequests.nextElement();

                session.getPicture(record.getName(), FacebookManager.DEFAULT_CALLBACK);
            }
            
            next.notifyResourceAvailable(messages);
        }
    }
}
