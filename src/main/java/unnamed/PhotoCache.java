package unnamed;

/**
 * Photos keyed by their id, in a cache bounded by count and estimated size.
 */
public final class PhotoCache extends ApiResult {
   private final LruCache cache = new BoundedCache(100, 61440);

   public final LruCache getCache() {
      return cache;
   }

   public final void put(Photo photo) {
      cache.put(photo.getId(), photo);
   }
}
