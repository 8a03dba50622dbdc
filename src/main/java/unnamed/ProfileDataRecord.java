/*
 * Stored record named ProfData that pairs a byte array with a timestamp. getItems writes the data
 * and then the timestamp as decimal text bytes, and setItems reads them back in that order.
 */
package unnamed;

import java.util.Vector;

public final class ProfileDataRecord extends ContentItem {
   private byte[] data;
   private long timestamp;

   public ProfileDataRecord(String name) {
      super(name, StoreType.prType);
   }

   public ProfileDataRecord(byte[] data, long timestamp) {
      super("ProfData", StoreType.prType);
      this.data = data;
      this.timestamp = timestamp;
   }

   public final Vector getItems() {
      Vector items = new Vector();
      items.addElement(this.data);
      items.addElement(Long.toString(this.timestamp).getBytes());
      return items;
   }

   public final void setItems(Vector items) {
      this.data = (byte[])items.elementAt(0);
      // For example 1234 is stored as the bytes of "1234"; non-numeric bytes make parseLong throw
      // NumberFormatException.
      this.timestamp = Long.parseLong(new String((byte[])items.elementAt(1)));
   }

   public final byte[] getData() {
      return this.data;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }
}
