package unnamed;

import java.util.Vector;

/**
 * Record holding two items: the name's bytes, then the data. setItems expects the same order.
 */
public final class PictureRecord extends ContentItem {
   private String name;
   private byte[] data;

   public PictureRecord(String recordName) {
      super(recordName, StoreType.iType);
   }

   public PictureRecord(String recordName, String name, byte[] data) {
      super(recordName, StoreType.iType);
      this.name = name;
      this.data = data;
   }

   public final Vector getItems() {
      Vector items = new Vector();
      items.addElement(this.name.getBytes());
      items.addElement(this.data);
      return items;
   }

   public final void setItems(Vector items) {
      // The name is encoded and decoded with the platform default charset.
      this.name = new String((byte[])items.elementAt(0));
      this.data = (byte[])items.elementAt(1);
   }

   public final byte[] getData() {
      return this.data;
   }

   public final String getName() {
      return this.name;
   }
}
