package unnamed;

import java.util.Vector;

/**
 * A blocking first-in first-out queue of tasks, shared by the threads that take from it.
 */
public class WorkQueue {
   protected final Object lock = new Object();
   protected final Vector queue = new Vector();

   public void add(Object task) {
      enqueue(task);
   }

   /**
    * Appends the task and wakes the waiting threads.
    */
   public void enqueue(Object task) {
      synchronized (this.lock) {
         this.queue.addElement(task);
         this.lock.notifyAll();
      }
   }

   /**
    * Blocks until a task is queued, then removes and returns the first one.
    */
   public Object take() {
      synchronized (this.lock) {
         while (this.queue.isEmpty()) {
            try {
               this.lock.wait();
            } catch (InterruptedException e) {
            }
         }
         final Object task = this.queue.elementAt(0);
         this.queue.removeElementAt(0);
         return task;
      }
   }

   public Object next() {
      return take();
   }

   public void clear() {
      synchronized (this.lock) {
         this.queue.removeAllElements();
      }
   }
}
