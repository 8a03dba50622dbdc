package unnamed;

final class PictureRecordFactory extends StoreType {
    PictureRecordFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        // Creates a PictureRecord for the given id.
        return new PictureRecord(id);
    }
}
