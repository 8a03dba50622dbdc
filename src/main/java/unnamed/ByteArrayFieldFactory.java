/*
 * StoreType whose create returns a new ByteArrayField for each requested id.
 */
package unnamed;

final class ByteArrayFieldFactory extends StoreType {
    ByteArrayFieldFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        return new ByteArrayField(id);
    }
}
