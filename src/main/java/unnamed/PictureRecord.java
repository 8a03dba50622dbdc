package unnamed;

import java.util.Vector;

/**
 * Record holding two items: the picture URL's bytes, then the picture data. setItems expects the
 * same order.
 */
public final class PictureRecord extends ContentItem {
   private String url;
   private byte[] data;

   public PictureRecord(String recordName) {
      super(recordName, StoreType.iType);
   }

   public PictureRecord(String recordName, String url, byte[] data) {
      super(recordName, StoreType.iType);
      this.url = url;
      this.data = data;
   }

   public final Vector getItems() {
      Vector items = new Vector();
      items.addElement(this.url.getBytes());
      items.addElement(this.data);
      return items;
   }

   public final void setItems(Vector items) {
      // The URL is encoded and decoded with the platform default charset.
      this.url = new String((byte[])items.elementAt(0));
      this.data = (byte[])items.elementAt(1);
   }

   public final byte[] getData() {
      return this.data;
   }

   public final String getUrl() {
      return this.url;
   }
}
