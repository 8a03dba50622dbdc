package unnamed;

/**
 * An interface for objects that estimate their memory footprint in bytes, for cache budgets.
 */
public interface SizeEstimate {

  /**
   * Returns the estimated size.
   * @return the estimated size in bytes
   */
  int estimatedSize();
  
}
