/*
 * A StoreType whose create ignores the name and returns a new UTMarkerRecord.
 */
package unnamed;

final class UTMarkerRecordFactory
extends StoreType {

    UTMarkerRecordFactory(String label) {
        super(label);
    }

    public final ContentItem create(String name) {
        return new UTMarkerRecord();
    }
}
