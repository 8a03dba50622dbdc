package unnamed;

final class PokeListFactory
extends FolderType {

    PokeListFactory(String label) {
        super(label);
    }

    /**
     * Each call builds a new FriendCacheStore under the requested name.
     */
    public final ContentItem create(String name) {
        return new FriendCacheStore(name);
    }
}
