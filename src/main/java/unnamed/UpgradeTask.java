/*
 * Uses the last update answer without checking again; if it has a path, it wipes the stored
 * records and opens that path.
 */
package unnamed;

public final class UpgradeTask implements Runnable {
   public final void run() {
      Resource result;
      if ((result = UpdateService.getInstance().checkUpdate(false, false)).hasPath()) {
         RecordStoreManager.getInstance().clearAll(true);
         UpdateService.openUrl(result.getPath());
      }

   }
}
