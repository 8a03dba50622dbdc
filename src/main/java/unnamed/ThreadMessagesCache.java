package unnamed;

public final class ThreadMessagesCache extends ApiResult implements IntProvider {
    private LruCache cache;

    public ThreadMessagesCache() {
        cache = new BoundedCache(50, 15360);
    }

    public final LruCache getCache() {
        return this.cache;
    }

    public final ThreadMessages getItem(long key) {
        // Looks up a batch by its timestamp and marks it as recently used.
        return (ThreadMessages) this.cache.touch(new Long(key));
    }

    /**
     * Batches are keyed by getTimestamp, so a batch with the same timestamp replaces the earlier
     * one.
     */
    public final void putItem(ThreadMessages batch) {
        this.cache.put(new Long(batch.getTimestamp()), batch);
    }

    /**
     * Total of the sizes of all cached batches.
     */
    public final int count() {
        return CollectionUtils.sumSizes(this.cache.values());
    }
}
