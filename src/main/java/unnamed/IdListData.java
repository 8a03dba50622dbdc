package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class IdListData extends ContentItem {
    private Vector ids;

    public IdListData(String id) {
        super(id, StoreType.fuType);
    }

    public IdListData(Vector ids) {
        super("FUData", StoreType.fuType);
        this.ids = ids;
    }

    /**
     * Stores the ids as one element, the comma-joined bytes. ["12","34"] gives "12,34", and no ids
     * give an empty array. ids must be set first.
     */
    public Vector getItems() {
        Vector al = new Vector();
        StringBuffer b = new StringBuffer();
        Enumeration e = ids.elements();
        while (e.hasMoreElements()) {
            b.append((String)e.nextElement()).append(",");
        }

        al.addElement( ((b.length()>0? b.deleteCharAt(b.length() - 1).toString(): "").getBytes()) );

        return al;
    }

    /**
     * Reads only element 0, so an id containing a comma would come back split.
     */
    public void setItems(Vector items) {
        ids = new Vector();
        ids = StringUtil.splitString(new String((byte[])items.elementAt(0)), ",");
    }

    public Vector getIds() {
        return this.ids;
    }
}
