package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Persistent map of friend user id to the phone number matched in the contacts, stored as
 * alternating id and number byte arrays.
 */
public final class FriendCacheStore extends ContentItem {
   private final Hashtable entries = new Hashtable();

   public FriendCacheStore() {
      this("FCData");
   }

   public FriendCacheStore(String name) {
      super(name, StoreType.fcType);
   }

   public final void store(Long uid, String phone) {
      entries.put(uid, phone);
   }

   public final String lookup(Long uid) {
      return (String) entries.get(uid);
   }

   public final Vector getItems() {
      final Vector items = new Vector();
      for (Enumeration e = entries.keys(); e.hasMoreElements();) {
         final Long uid = (Long) e.nextElement();
         items.addElement(uid.toString().getBytes());
         items.addElement(((String) entries.get(uid)).getBytes());
      }
      return items;
   }

   public final void setItems(Vector items) {
      entries.clear();
      // Reads pairs; an odd trailing element is ignored.
      for (int i = 0; i < items.size() - 1; i += 2) {
         entries.put(new Long(Long.parseLong(new String((byte[]) items.elementAt(i)))),
               new String((byte[]) items.elementAt(i + 1)));
      }
   }
}
