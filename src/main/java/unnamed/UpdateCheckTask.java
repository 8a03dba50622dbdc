package unnamed;

public final class UpdateCheckTask implements Runnable {
   /**
    * Uses only the cached result and makes no request. When the result has a path, all records are
    * cleared before the URL is opened, and opening it exits the app.
    */
   public final void run() {
      UpdateChecker2 checker;
      Resource result;
      if ((result = (checker = UpdateChecker2.getInstance()).checkUpdate(false, false)).hasPath()) {
         RecordStoreManager.getInstance().clearAll(true);
         UpdateChecker2.openUrl(result.getPath());
      }

   }
}
