/*
 * Runnable that hands a stored payload to a listener's notifyResourceAvailable when run, so the
 * callback can be queued and delivered later.
 */
package unnamed;

import com.seltera.facebook.ResourceListener;

final class NotifyListenerTask implements Runnable {
   private Object payload;
   private ResourceListener listener;

   public NotifyListenerTask(Object payload, ResourceListener listener) {
      this.payload = payload;
      this.listener = listener;
   }

   public final void run() {
      this.listener.notifyResourceAvailable(this.payload);
   }
}
