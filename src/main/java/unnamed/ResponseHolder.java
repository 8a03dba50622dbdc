/*
 * Callback that stores an HTTP result and wakes every thread waiting on the shared lock;
 * getResponse returns null until onResponse has run.
 */
package unnamed;

final class ResponseHolder implements ResponseCallback {
   private final Object lock;
   private HttpResult response;

   public ResponseHolder(Object lock) {
      this.lock = lock;
   }

   public final void onResponse(HttpResult response) {
      synchronized(this.lock) {
         this.response = response;
         this.lock.notifyAll();
      }
   }

   public final HttpResult getResponse() {
      return this.response;
   }
}
