package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class MessageQueue extends WorkQueue
{

    /**
     * Removes all the requests whose senders are no longer active.
     */
    public final void compactQueue()
    {

        // Drops ListenerPair tasks whose data source is inactive. Stop tokens and any other
        // entries are kept. Survivors keep their relative order.
        synchronized (this.lock)
        {
            // Entries are collected first, and the live queue is only changed after the walk over
            // its elements ends.
            final Vector kept = new Vector();

            final Enumeration values = this.queue.elements();
            while (values.hasMoreElements())
            {
                final Object task = values.nextElement();

                if (task instanceof ListenerPair)
                {
                    final ListenerPair payload = (ListenerPair) task;

                    if (payload.getRequest().isActive())
                    {

                        kept.addElement(payload);
                    }

                }
                else
                {
                    kept.addElement(task);
                }

            }

            // The whole rebuild happens under the lock, so a worker never sees the queue emptied
            // mid-compaction.
            this.queue.removeAllElements();
            if (!kept.isEmpty())
            {
                final Enumeration survivors = kept.elements();
                while (survivors.hasMoreElements())
                {
                    final Object current = survivors.nextElement();
                    this.queue.addElement(current);
                }

            }

        }

    }

    /**
     * Enqueues a task. Stop tokens and tasks of inactive senders go to the end
     * of the queue, other tasks go to the beginning of the queue.
     */
    public final void enqueue(Object task)
    {
        synchronized (this.lock)
        {
            // Anything that is not the stop token must be a ListenerPair, or the cast below throws
            // ClassCastException.
            boolean isStopToken = HttpWorkerPool.STOP_TOKEN.equals(task);
            if (isStopToken ||
                !((ListenerPair) task).getRequest().isActive())
            {
                this.queue.addElement(task);
            }
            else
            {
                // Requests of active senders jump to the front, so the newest one is taken before
                // older ones.
                this.queue.insertElementAt(task, 0);
            }

            // Wakes every waiting worker, not just one.
            this.lock.notifyAll();
        }
    }
}
