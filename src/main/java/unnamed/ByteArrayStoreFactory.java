package unnamed;

final class ByteArrayStoreFactory extends FolderType {
    ByteArrayStoreFactory(String id) {
        super(id);
    }

    /**
     * Creates a ByteArrayStore for the given id.
     */
    public final ContentItem create(String id) {
        return new ByteArrayStore(id);
    }
}
