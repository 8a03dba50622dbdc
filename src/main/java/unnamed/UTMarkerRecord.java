/*
 * Stored record named UTMarker that holds one timestamp, written as the bytes of its decimal
 * digits and parsed back by setItems. The no-argument constructor starts at zero for loading.
 * UpdateService keeps the time of its last update check in it.
 */
package unnamed;

import java.util.Vector;

public final class UTMarkerRecord extends ContentItem {
   private long timestamp = 0L;

   public UTMarkerRecord() {
      super("UTMarker", StoreType.utType);
   }

   public UTMarkerRecord(long timestamp) {
      super("UTMarker", StoreType.utType);
      this.timestamp = timestamp;
   }

   public final Vector getItems() {
      Vector items = new Vector();
      items.addElement(Long.toString(this.timestamp).getBytes());
      return items;
   }

   public final void setItems(Vector items) {
      this.timestamp = Long.parseLong(new String((byte[])items.elementAt(0)));
   }

   public final long getTimestamp() {
      return this.timestamp;
   }
}
