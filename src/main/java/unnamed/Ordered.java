package unnamed;

/**
 * Ordered interface imitates java.lang.Comparable.
 */
public interface Ordered {
	
	/**
	 * Return an int indicating the order of this object in relation to the other object.
	 */
	int compareWith(Ordered other);

}
