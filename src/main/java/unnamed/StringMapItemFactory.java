/*
 * A StoreType whose create builds a StringMapItem carrying the given name.
 */
package unnamed;

final class StringMapItemFactory
extends StoreType {

    StringMapItemFactory(String label) {
        super(label);
    }

    public final ContentItem create(String name) {
        return new StringMapItem(name);
    }
}
