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
            // Holds the message lock during the merge, so code using the same lock cannot change
            // the lists meanwhile.
            synchronized(FacebookManager.getMessageLock(session))
            {
                CollectionUtils.putAllEntries(messages.getMessages(), session.getEvents().getMessages());
            }

            // Requests each event's picture with the default callback, then notifies next after all
            // requests are issued.
            for (Enumeration incomingRequests = messages.getMessages().elements(); incomingRequests.hasMoreElements();)
            {
                EventItem record = (EventItem) incomingRequests.nextElement();

                session.getPicture(record.getSubtitle(), FacebookManager.DEFAULT_CALLBACK);
            }
            
            next.notifyResourceAvailable(messages);
        }
    }
}
