package unnamed;

final class QueueWorker implements Runnable
{
    private final WorkerPool queue;

    QueueWorker(WorkerPool parent)
    {
        this.queue = parent;
    }

    /**
     * Runs until the queue reports it is stopped. A taken stop token is not run, so the loop
     * rechecks the running flag. A failing task is printed and the worker carries on.
     */
    public final void run()
    {
        while (WorkerPool.isRunning(this.queue))
        {
            Object nextTask = WorkerPool.getQueue(this.queue).take();

            if (!nextTask.equals(WorkerPool.getStopToken()))
            {
                Runnable task = (Runnable) nextTask;

                final long started = System.currentTimeMillis();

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
