package unnamed;

final class DataRecordFactory extends StoreType {
    DataRecordFactory(String id) {
        super(id);
    }

    public final ContentItem create(String id) {
        // Creates a DataRecord for the given id.
        return new DataRecord(id);
    }
}
