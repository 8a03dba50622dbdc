/*
 * StoreType whose create returns a new IdListData for the given id.
 */
package unnamed;

final class IdListDataFactory extends StoreType {
    IdListDataFactory(String label) {
        super(label);
    }

    public final ContentItem create(String id) {
        return new IdListData(id);
    }
}
