/*
 * Stores a list of id strings as a single record: getItems joins them with commas into one byte
 * array, and setItems splits that array back into ids.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class IdListData extends ContentItem {
    private Vector ids;

    public IdListData(String name) {
        super(name, StoreType.fuType);
    }

    public IdListData(Vector ids) {
        super("FUData", StoreType.fuType);
        this.ids = ids;
    }

    public Vector getItems() {
        Vector items = new Vector();
        StringBuffer joined = new StringBuffer();
        Enumeration e = ids.elements();
        while (e.hasMoreElements()) {
            joined.append((String)e.nextElement()).append(",");
        }

        // The trailing comma is removed before encoding, so ids "4" and "9" give "4,9". An empty
        // list gives an empty byte array.
        items.addElement( ((joined.length()>0? joined.deleteCharAt(joined.length() - 1).toString(): "").getBytes()) );

        return items;
    }

    public void setItems(Vector items) {
        // If the stored item cannot be read, ids is left empty.
        ids = new Vector();
        ids = StringUtil.splitString(new String((byte[])items.elementAt(0)), ",");
    }

    public Vector getIds() {
        return this.ids;
    }
}
