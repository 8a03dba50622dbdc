package unnamed;

/**
 * Notified when an asynchronous record-store write has finished.
 */
public interface Callback {
   void wake();
}
