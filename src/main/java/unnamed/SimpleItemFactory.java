/*
 * A StoreType whose create ignores the name and returns a new UTMarkerRecord.
 */
package unnamed;

final class SimpleItemFactory
extends StoreType {

    SimpleItemFactory(String label) {
        super(label);
    }

    public final ContentItem create(String name) {
        return new UTMarkerRecord();
    }
}
