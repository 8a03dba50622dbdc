package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class CommentList extends ApiResult {
    private Vector items = new Vector();

    public void addItem(Message item) {
        this.items.addElement(item);
    }

    public Vector getItems() {
        return this.items;
    }

    /**
     * Sender ids as strings, without duplicates, in first-seen order. contains() scans the list,
     * so the cost grows with the square of the count.
     */
    public Vector getUniqueIds() {
        Vector temp = new Vector ();
        Enumeration e = items.elements();
        Message me;
        String s;
        while (e.hasMoreElements ()) {
            me = (Message)e.nextElement();
            s = Long.toString (me.getFrom());
            if (temp.contains (s) == false) {
                temp.addElement(s);
            }
        }
        return temp;
    }
}
