package unnamed;

import java.util.Hashtable;

/**
 * Events keyed by their id as a Long.
 */
public final class EventTable extends ApiResult {
   private final Hashtable messages = new Hashtable();

   public final void addEvent(EventItem event) {
      // An event with an id already present replaces the earlier one.
      messages.put(new Long(event.getEid()), event);
   }

   public final Hashtable getEvents() {
      return messages;
   }
}
