package unnamed;

/**
 * Its records are created as ByteArrayRecord with the given id.
 */
final class SecondStoreFactory extends FolderType {

    SecondStoreFactory(String id) {
        super(id);
    }

    public ContentItem create(String id) {
        return new ByteArrayRecord(id);
    }
}
