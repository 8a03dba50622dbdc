package unnamed;

/**
 * Receives the answer to one queued request. ResultDeliveryTask calls it on a worker thread.
 */
public interface ResponseCallback {
   void onResponse(HttpResult result);
}
