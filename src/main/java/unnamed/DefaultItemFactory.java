package unnamed;

final class DefaultItemFactory
extends DataType {

    DefaultItemFactory(String label) {
        super(label);
    }

    /**
     * The name is ignored. Every call returns a fresh item.
     */
    public final ContentItem create(String name) {
        return new DefaultContentItem();
    }
}
