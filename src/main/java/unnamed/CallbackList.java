package unnamed;

import com.seltera.facebook.ResourceListener;

import java.util.Vector;

/**
 * The listeners that joined a pending download, and whether the download is still wanted. It is
 * wanted until cancel is called.
 */
public final class CallbackList {
   private final Vector listeners = new Vector();
   private boolean active = true;

   public final void addListener(ResourceListener listener) {
      this.listeners.addElement(listener);
   }

   public final boolean isActive() {
      return this.active;
   }

   public final void cancel() {
      this.active = false;
   }

   /**
    * Hands the result to every listener that joined.
    */
   public final void notifyListeners(Object result) {
      for (int i = 0; i < this.listeners.size(); i++) {
         ((ResourceListener) this.listeners.elementAt(i)).notifyResourceAvailable(result);
      }
   }
}
