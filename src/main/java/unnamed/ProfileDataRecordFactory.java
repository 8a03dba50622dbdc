/*
 * StoreType whose create returns a new ProfileDataRecord built with the requested id.
 */
package unnamed;

final class ProfileDataRecordFactory extends StoreType {
    ProfileDataRecordFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        return new ProfileDataRecord(id);
    }
}
