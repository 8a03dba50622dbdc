/*
 * StoreType whose create returns a fresh ByteArrayField built from the given id.
 */
package unnamed;

final class ByteArrayStoreFactory extends StoreType {
    ByteArrayStoreFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        return new ByteArrayField(id);
    }
}
