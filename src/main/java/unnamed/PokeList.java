package unnamed;

import java.util.Vector;

/**
 * Contains a list of messages
 * 
 */
public final class PokeList extends ApiResult implements IntProvider {
    private Vector items = new Vector();

    public PokeList() {
    }

    public final void add(final Poke message) {
        items.addElement(message);
    }

    public final Vector getEntries() {
        return items;
    }

    /**
     * The total comes from CollectionUtils.sumSizes over the entries, not from items.size().
     */
    public final int count() {
        return CollectionUtils.sumSizes(items.elements());
    }

    /**
     * Removes only the first message whose timestamp equals the ID. When none matches, nothing
     * happens.
     */
    public final void removeById(final long messageId) {
        for (int i = 0; i < items.size(); i++) {
            Poke message = (Poke) items.elementAt(i);
            if (message.getUid() == messageId) {
                items.removeElementAt(i);
                break;
            }
        }
    }
}
