package unnamed;

final class QueueWorker implements Runnable
{
    private final ImageQueue queue;

    QueueWorker(ImageQueue parent)
    {
        this.queue = parent;
    }

    /**
     * Runs until the queue reports it is stopped. A taken stop token is not run, so the loop
     * rechecks the running flag. A failing task is printed and the worker carries on.
     */
    public final void run()
    {
        while (ImageQueue.isRunning(this.queue))
        {
            Object nextTask = ImageQueue.getQueue(this.queue).take();

            if (!nextTask.equals(ImageQueue.getStopToken()))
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
