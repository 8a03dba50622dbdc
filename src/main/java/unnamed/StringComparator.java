package unnamed;

/**
 * Orders Strings as String.compareTo does.
 */
public final class StringComparator {
   public final int compare(Object a, Object b) {
      return ((String) a).compareTo((String) b);
   }
}
