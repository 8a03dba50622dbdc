/*
 * StoreType whose create builds a new BinaryItem carrying the requested id.
 */
package unnamed;

final class BinaryItemFactory extends StoreType {
    BinaryItemFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        return new BinaryItem(id);
    }
}
