package com.seltera.facebook;

import java.util.Enumeration;

import unnamed.CollectionUtils;
import unnamed.MessageTable;
import unnamed.NamedRecord;

final class ListStoreListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    ListStoreListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        MessageTable messages = (MessageTable) data;

        // Failed results stop here without notifying next.
        if (messages.isSuccess())
        {
            // Holds the event lock during the merge, so code using the same lock cannot change the
            // lists meanwhile.
            synchronized(FacebookManager.getEventLock(session))
            {
                CollectionUtils.putAllEntries(messages.getMessages(), session.getGroups().getMessages());
            }

            // Requests a picture for each request's secondary field, then notifies next after all
            // requests are issued.
            for (Enumeration friendRequests = messages.getMessages().elements(); friendRequests.hasMoreElements();)
            {
                NamedRecord record = (NamedRecord) friendRequests.nextElement();

                session.getPicture(record.getSecondary(), FacebookManager.DEFAULT_CALLBACK);
            } // for
            
            next.notifyResourceAvailable(messages);
        }
    }
};
