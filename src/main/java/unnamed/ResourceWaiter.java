/*
 * Wakes one thread waiting on mutex, holding the lock that notify requires. The delivered result
 * is ignored.
 */
package unnamed;

import com.seltera.facebook.ResourceListener;

final class ResourceWaiter implements ResourceListener {
	private final Object mutex;

	ResourceWaiter(final PhotoAlbumScreen controller, final Object mutex) {
		this.mutex = mutex;
	}

	public final void notifyResourceAvailable(final Object result) {
		synchronized (mutex) {
			mutex.notify();
		}
	}
}
