package unnamed;

/**
 * Writes one content item to its record store on a worker thread, then wakes the callback.
 */
final class RmsWriteTask implements Runnable {
   private final RecordStoreManager manager;
   private final ContentItem item;
   private final Callback callback;

   RmsWriteTask(RecordStoreManager manager, ContentItem item, Callback callback) {
      this.manager = manager;
      this.item = item;
      this.callback = callback;
   }

   public final void run() {
      try {
         RecordStoreManager.writeRecords(manager, item);
      } finally {
         // The waiting thread is released even when the write failed.
         if (callback != null) {
            callback.wake();
         }
      }
   }
}
