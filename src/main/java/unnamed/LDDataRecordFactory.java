/*
 * StoreType whose create returns a new LDDataRecord; the id argument is not used.
 */
package unnamed;

final class LDDataRecordFactory extends StoreType {
    LDDataRecordFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        return new LDDataRecord();
    }
}
