package unnamed;

final class PictureRecordFactory extends StoreType {
    PictureRecordFactory(String id) {
        super(id);
    }

    public final ContentItem create(String id) {
        // Creates a PictureRecord for the given id.
        return new PictureRecord(id);
    }
}
