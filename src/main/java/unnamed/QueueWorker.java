/*
 * Loops while the pool reports running: takes the next queued object, runs it unless it equals the
 * stop token, and prints any Throwable so that a failing task does not end the loop.
 */
package unnamed;

final class QueueWorker implements Runnable
{
    private final WorkerPool pool;

    QueueWorker(WorkerPool pool)
    {
        this.pool = pool;
    }

    public final void run()
    {
        while (WorkerPool.isRunning(this.pool))
        {
            Object nextTask = WorkerPool.getQueue(this.pool).take();

            if (!nextTask.equals(WorkerPool.getStopToken()))
            {
                Runnable task = (Runnable) nextTask;

                try
                {
                    task.run();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
