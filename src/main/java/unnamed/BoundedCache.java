/*
 * Caches SizeEstimate values under two limits: the inherited entry capacity and maxWeight, which
 * caps the sum of estimatedSize() over stored values. evictOldest keeps evicting until isFull
 * clears, and put drops any value that is over the whole budget on its own.
 */
package unnamed;

import java.util.Enumeration;

/**
 * An LRU cache bounded by entry count and also by the summed estimatedSize() weight of its values.
 */
public final class BoundedCache
extends LruCache {

    private final int maxWeight;

    public BoundedCache(int capacity, int maxWeight) {
        super(capacity);
        this.maxWeight = maxWeight;
    }

    private synchronized int totalWeight() {
        int weight = 0;
        Enumeration e = this.map.elements();
        while (e.hasMoreElements()) {
            weight += ((SizeEstimate)e.nextElement()).estimatedSize();
        }
        return weight;
    }

    protected final boolean isFull(Object value) {
        boolean full = this.capacity <= this.map.size();
        if (full) {
            return true;
        }
        // The whole map is summed on each call. Example: maxWeight 1000, stored sizes 400 and 500,
        // and a new value of 200 give 1100, so the cache counts as full.
        int weight = this.totalWeight() + ((SizeEstimate)value).estimatedSize();
        if (weight > this.maxWeight) {
            return true;
        }
        return false;
    }

    public final synchronized void put(Object key, Object value) {
        if (((SizeEstimate)value).estimatedSize() <= this.maxWeight) {
            super.put(key, value);
        }
    }

    protected final void evictOldest(Object value) {
        do {
            super.evictOldest(value);
        } while (this.isFull(value));
    }
}
