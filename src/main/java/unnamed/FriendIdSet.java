/*
 * Keeps a set of friend id strings in a Hashtable that maps each id to itself, so adding a
 * duplicate id collapses into one entry; getItems hands out the live table.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class FriendIdSet extends ApiResult
{
    private final Hashtable items = new Hashtable();

    public final void addAll(Vector ids)
    {
        Enumeration e = ids.elements();

        while (e.hasMoreElements())
        {
            String id = (String) e.nextElement();
            this.items.put(id, id);
        }
    }

    public final Hashtable getItems()
    {
        return this.items;
    }

    public final void add(String id)
    {
        this.items.put(id, id);
    }
}
