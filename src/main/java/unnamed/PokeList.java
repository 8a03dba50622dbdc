package unnamed;

import java.util.Vector;

/**
 * Contains a list of pokes
 * 
 */
public final class PokeList extends ApiResult implements SizeEstimate {
    private Vector items = new Vector();

    public PokeList() {
    }

    public final void add(final Poke poke) {
        items.addElement(poke);
    }

    public final Vector getEntries() {
        return items;
    }

    /**
     * The total comes from CollectionUtils.sumSizes over the entries, not from items.size().
     */
    public final int estimatedSize() {
        return CollectionUtils.sumSizes(items.elements());
    }

    /**
     * Removes only the first poke whose uid equals the given one. When none matches, nothing
     * happens.
     */
    public final void removeById(final long uid) {
        for (int i = 0; i < items.size(); i++) {
            Poke poke = (Poke) items.elementAt(i);
            if (poke.getUid() == uid) {
                items.removeElementAt(i);
                break;
            }
        }
    }
}
