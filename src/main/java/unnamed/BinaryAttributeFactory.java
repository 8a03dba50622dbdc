package unnamed;

/**
 * Its records are created as BinaryAttribute with the given id.
 */
final class BinaryAttributeFactory extends StoreType {

    BinaryAttributeFactory(String id) {
        super(id);
    }

    public ContentItem create(String id) {
        return new BinaryAttribute(id);
    }
}
