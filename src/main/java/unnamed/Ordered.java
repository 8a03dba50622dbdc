package unnamed;

/**
 * Ordered interface imitates java.lang.comparable.
 */
public interface Ordered {
	
	/**
	 * Return an int indicating the order of this object in relation to the second object.
	 */
	int compareWith(Ordered object2);

}
