package com.seltera.facebook;

import java.util.Enumeration;

import unnamed.CollectionUtils;
import unnamed.EventItem;
import unnamed.EventList;

final class EventListListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    EventListListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        EventList eventList = (EventList) data;

        // Failed results stop here without notifying next.
        if (eventList.isSuccess())
        {
            // Holds the events lock during the merge, so code using the same lock cannot change
            // the lists meanwhile.
            synchronized(FacebookManager.getEventsLock(session))
            {
                CollectionUtils.putAllEntries(eventList.getEvents(), session.getEvents().getEvents());
            }

            // Requests each event's picture with the default callback, then notifies next after all
            // requests are issued.
            for (Enumeration events = eventList.getEvents().elements(); events.hasMoreElements();)
            {
                EventItem event = (EventItem) events.nextElement();

                session.getPicture(event.getPicSmall(), FacebookManager.DEFAULT_CALLBACK);
            }
            
            next.notifyResourceAvailable(eventList);
        }
    }
}
