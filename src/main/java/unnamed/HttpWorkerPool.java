package unnamed;

import com.seltera.facebook.Facebook;

/**
 * The request queue and the poller threads that send its requests. Several pollers run, so a slow
 * download holds up only the one that sends it.
 */
public final class HttpWorkerPool {
   /**
    * Queued once per poller by shutdown; a poller takes it without sending anything.
    */
   static final ListenerPair STOP_TOKEN = new ListenerPair(null, null);

   private static final int POLLER_COUNT = 3;

   private final MessageQueue queue = new MessageQueue();
   private final MessagePoller[] pollers = new MessagePoller[POLLER_COUNT];

   public final void startWorkers() {
      for (int i = 0; i < POLLER_COUNT; i++) {
         this.pollers[i] = new MessagePoller(this, this);
         new Thread(this.pollers[i], "Poller " + i).start();
      }
   }

   /**
    * Each poller ends once its current request is done; the tokens wake the ones that wait.
    */
   public final void shutdown() {
      for (int i = 0; i < POLLER_COUNT; i++) {
         if (this.pollers[i] != null) {
            this.pollers[i].stop(true);
         }
      }
      for (int i = 0; i < POLLER_COUNT; i++) {
         this.queue.enqueue(STOP_TOKEN);
      }
   }

   public final void clearQueue() {
      this.queue.clear();
   }

   public final void enqueue(ResponseCallback callback, WebRequest request) {
      this.queue.enqueue(new ListenerPair(callback, request));
   }

   static MessageQueue getQueue(HttpWorkerPool pool) {
      return pool.queue;
   }

   /**
    * The server ended the session: the user is logged out.
    */
   static void logout() {
      Facebook.getInstance().logout();
   }
}
