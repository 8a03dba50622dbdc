package unnamed;

import java.util.Hashtable;

/**
 * Events keyed by their id as a Long.
 */
public final class EventList extends ApiResult {
   private final Hashtable events = new Hashtable();

   public final void addEvent(EventItem event) {
      // An event with an id already present replaces the earlier one.
      events.put(new Long(event.getEid()), event);
   }

   public final Hashtable getEvents() {
      return events;
   }
}
