package unnamed;

public final class ThreadMessagesCache extends ApiResult implements SizeEstimate {
    private LruCache cache;

    public ThreadMessagesCache() {
        cache = new BoundedCache(50, 15360);
    }

    public final LruCache getCache() {
        return this.cache;
    }

    public final ThreadMessages getItem(long threadId) {
        // Looks up a batch by its thread id and marks it as recently used.
        return (ThreadMessages) this.cache.touch(new Long(threadId));
    }

    /**
     * Batches are keyed by getThreadId, so a batch with the same thread id replaces the earlier
     * one.
     */
    public final void putItem(ThreadMessages batch) {
        this.cache.put(new Long(batch.getThreadId()), batch);
    }

    /**
     * Total of the sizes of all cached batches.
     */
    public final int estimatedSize() {
        return CollectionUtils.sumSizes(this.cache.values());
    }
}
