package unnamed;

final class IdListDataFactory extends StoreType {
    IdListDataFactory(String id) {
        super(id);
    }

    /**
     * Creates an IdListData for the given id.
     */
    public final ContentItem create(String id) {
        return new IdListData(id);
    }
}
