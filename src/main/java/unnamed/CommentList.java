/*
 * Collects comment messages in the order they are added and derives the distinct ids of their
 * senders.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class CommentList extends ApiResult {
    private Vector items = new Vector();

    public void addItem(Message comment) {
        this.items.addElement(comment);
    }

    public Vector getItems() {
        return this.items;
    }

    /**
     * Returns sender ids as decimal strings, each once, in first-seen order. Vector.contains
     * compares the strings with equals, so senders 5, 7, 5 yield "5", "7".
     */
    public Vector getUniqueIds() {
        Vector ids = new Vector ();
        Enumeration e = items.elements();
        Message comment;
        String id;
        while (e.hasMoreElements ()) {
            comment = (Message)e.nextElement();
            id = Long.toString (comment.getFrom());
            if (ids.contains (id) == false) {
                ids.addElement(id);
            }
        }
        return ids;
    }
}
