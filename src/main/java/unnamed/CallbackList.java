package unnamed;

import com.seltera.facebook.ResourceListener;

import java.util.Vector;

/**
 * The listeners that joined a pending download. Nothing withdraws a download, so it stays wanted.
 */
public final class CallbackList {
   private final Vector listeners = new Vector();

   public final void addListener(ResourceListener listener) {
      this.listeners.addElement(listener);
   }

   public final boolean isActive() {
      return true;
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
