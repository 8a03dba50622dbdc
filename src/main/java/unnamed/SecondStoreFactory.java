package unnamed;

/**
 * Its records are created as BinaryAttribute with the given id.
 */
final class SecondStoreFactory extends StoreType {

    SecondStoreFactory(String id) {
        super(id);
    }

    public ContentItem create(String id) {
        return new BinaryAttribute(id);
    }
}
