package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements a simple least recently used cache.
 * 
 */
public class LruCache {
	/**
	 * map and order always hold the same keys, with order running from least to most recently
	 * used.
	 */
	protected final Hashtable map;
	private Vector order;
	protected final int capacity;

	/**
	 * Builds an instance with the specified capacity.
	 * 
	 * @param capacity
	 *            cache capacity
	 */
	public LruCache(int capacity) {
		this.capacity = capacity;
		this.order = new Vector(this.capacity);
		// Initial table size is twice the capacity, e.g. 20 for a capacity of 10.
		this.map = new Hashtable(capacity << 1);
	}

	/**
	 * Stores a value under the key.
	 * 
	 * @param key
	 *            cache key
	 * @param value
	 *            value to store
	 */
	public synchronized void put(Object key, Object value) {
		// Removing first moves a re-put key to the newest position, and it no longer counts
		// against the capacity.
		remove(key);
		// The value is passed so that subclasses can measure fullness by value; the default counts
		// entries.
		if (isFull(value)) {
			evictOldest(value);
		}
		order.addElement(key);
		map.put(key, value);
	}

	/**
	 * Returns all the objects present in the cache
	 * 
	 * @return objects stored in the cache in an Enumeration
	 */
	public final synchronized Enumeration values() {
		return map.elements();
	}

	/** all the keys present in the cache */
	public final synchronized Enumeration keys() {
		return map.keys();
	}

	/** Enumeration of the keys, least recently used first */
	public final synchronized Enumeration accessOrder() {
		return order.elements();
	}

	/**
	 * Removes an object from the cache
	 * 
	 * @param key
	 *            cached object key
	 */
	public final synchronized void remove(Object key) {
		if (hasKey(key)) {
			order.removeElement(key);
			map.remove(key);
		}
	}

	private synchronized boolean hasKey(Object key) {
		return map.containsKey(key);
	}

	/**
	 * Returns an object in the cache, touching it. If not found, a null object
	 * is returned.
	 * 
	 * @param key
	 *            cached object key
	 * @return object that was associated with the key
	 */
	public final synchronized Object touch(Object key) {
		if (hasKey(key)) {
			int idx = order.indexOf(key);
			// Touching moves the key to the end, the most recently used position.
			order.removeElementAt(idx);
			order.addElement(key);
			return map.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Returns an object in the cache, without touching it. If not found, a null
	 * object is returned.
	 * 
	 * @param key
	 *            cached object key
	 * @return object that was associated with the key
	 */
	public final synchronized Object peek(Object key) {
		// Unlike touch, this leaves the access order unchanged.
		return map.get(key);
	}

	public final synchronized void clear() {
		map.clear();
		order.removeAllElements();
	}

	/**
	 * Tells whether this cache needs to evict objects before putting in another
	 */
	protected boolean isFull(Object value) {
		// Full once the entry count reaches capacity, e.g. with capacity 3 and 3 stored, one entry
		// is evicted before a fourth is added.
		return this.capacity <= map.size();
	}

	/**
	 * Deletes the least recently used object
	 */
	protected void evictOldest(Object value) {
		// Index 0 is the key least recently put or touched.
		Object oldest = order.elementAt(0);
		map.remove(oldest);
		order.removeElementAt(0);
	}
}
