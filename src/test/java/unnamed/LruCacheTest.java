package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The picture cache's rule: when full, the least recently put or touched entry goes first. */
public class LruCacheTest {
   @Test
   public void evictsLeastRecentlyUsed() {
      LruCache cache = new LruCache(2);
      cache.put("a", "A");
      cache.put("b", "B");
      assertEquals("A", cache.touch("a"));
      cache.put("c", "C");
      assertNull(cache.peek("b"));
      assertEquals("A", cache.peek("a"));
      cache.put("a", "A2");
      cache.put("d", "D");
      assertNull(cache.peek("c"));
      assertEquals("A2", cache.peek("a"));
   }
}
