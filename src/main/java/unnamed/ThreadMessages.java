package unnamed;

import java.util.Vector;

/**
 * The messages of one mailbox thread, keyed by the thread id.
 */
public final class ThreadMessages implements SizeEstimate {
   private final long threadId;
   private final Vector children = new Vector();

   public ThreadMessages(long threadId) {
      this.threadId = threadId;
   }

   /**
    * The thread id, under which the container is cached.
    */
   public final long getThreadId() {
      return threadId;
   }

   /**
    * Returns the live Vector of Message entries, in answer order.
    */
   public final Vector getChildren() {
      return children;
   }

   public final int estimatedSize() {
      return 16 + CollectionUtils.sumSizes(children.elements());
   }
}
