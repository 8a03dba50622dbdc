package unnamed;

/**
 * An interface for objects that return integers (i.e., counts).
 */
public interface IntProvider {

  /**
   * Returns the current counter value.
   * @return the current count
   */
  int count();
  
}
