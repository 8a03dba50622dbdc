package unnamed;

import com.seltera.facebook.ResourceListener;

/**
 * Runs a listener notification on whichever thread executes this Runnable.
 */
final class ResourceNotifier2 implements Runnable {
   private Object payload;
   private ResourceListener listener;

   public ResourceNotifier2(Object payload, ResourceListener listener) {
      this.payload = payload;
      this.listener = listener;
   }

   public final void run() {
      this.listener.notifyResourceAvailable(this.payload);
   }
}
