package unnamed;

final class FriendCacheStoreFactory
extends FolderType {

    FriendCacheStoreFactory(String label) {
        super(label);
    }

    /**
     * Each call builds a new FriendCacheStore under the requested name.
     */
    public final ContentItem create(String name) {
        return new FriendCacheStore(name);
    }
}
