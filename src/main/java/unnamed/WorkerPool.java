/*
 * Runs submitted tasks on five threads that are started when the class is initialised, through the
 * eagerly built singleton. Tasks go into one WorkQueue, and each QueueWorker receives this pool.
 */
package unnamed;

final public class WorkerPool
{
    // Size of the thread pool
    private static final int POOL_SIZE = 5;

    private static final WorkerPool instance = new WorkerPool();

    private Thread[] threadList = new Thread[POOL_SIZE];
    private QueueWorker[] workers = new QueueWorker[POOL_SIZE];
    private WorkQueue queue = new WorkQueue();

    /**
     * Guards isRunning, which stop writes and isRunning reads, possibly from different threads.
     */
    private final Object lock = new Object();
    private static final Object stopToken = new Object();

    private boolean isRunning = true;

    private WorkerPool()
    {
        /* start worker threads */
        this.startWorkers();
    }

    public static WorkerPool getInstance()
    {
        return WorkerPool.instance;
    }

    private void startWorkers()
    {
        for (int i = 0; i < WorkerPool.POOL_SIZE; i++)
        {
            /* set up worker and thread objects */
            this.workers[i] = new QueueWorker(this);
            this.threadList[i] = new Thread(workers[i], "Worker " + i);
            
            threadList[i].start();
        }
    }

    /**
     * Clears the flag under the lock, then enqueues the same stopToken object POOL_SIZE times,
     * once per started thread.
     */
    public void stop()
    {
        synchronized (this.lock)
        {
            this.isRunning = false;
        }
        
        /* add stop tokens to queue */
        for (int i = 0; i < WorkerPool.POOL_SIZE; i++)
        {
            queue.add(stopToken);
        }
    }

    public void submit(Runnable task)
    {
        this.queue.add(task);
    }

    private boolean isRunning()
    {
        synchronized (this.lock)
        {
            return this.isRunning;
        }
    }

    /**
     * These static package-level accessors let other classes in the package reach the private
     * flag, queue and stop token.
     */
    static boolean isRunning(WorkerPool instance)
    {
        return instance.isRunning();
    }
    
    static WorkQueue getQueue(WorkerPool instance)
    {
        return instance.queue;
    }

    static Object getStopToken()
    {
        return WorkerPool.stopToken;
    }
}
