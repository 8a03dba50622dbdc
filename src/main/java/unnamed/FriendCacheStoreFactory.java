/*
 * A StoreType whose create makes a FriendCacheStore from the given name.
 */
package unnamed;

final class FriendCacheStoreFactory
extends StoreType {

    FriendCacheStoreFactory(String label) {
        super(label);
    }

    public final ContentItem create(String name) {
        return new FriendCacheStore(name);
    }
}
