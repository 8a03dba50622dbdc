package unnamed;

import java.util.Vector;

/**
 * The messages of one mailbox thread, keyed by the thread id.
 */
public final class ThreadMessages implements IntProvider {
   private final long timestamp;
   private final Vector children = new Vector();

   public ThreadMessages(long threadId) {
      this.timestamp = threadId;
   }

   /**
    * The thread id, under which the container is cached.
    */
   public final long getTimestamp() {
      return timestamp;
   }

   /**
    * Returns the live Vector of Message entries, in answer order.
    */
   public final Vector getChildren() {
      return children;
   }

   public final int count() {
      return 16 + CollectionUtils.sumSizes(children.elements());
   }
}
