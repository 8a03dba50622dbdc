package unnamed;

/**
 * A simple task object that delivers web request results to their listeners.
 */
final class ResultDeliveryTask
  implements Runnable {

  /** The hosting work manager. */
  private HttpWorkerPool target;
  
  /** The HTTP request listener. */
  private ResponseCallback listener;
  
  /** The HTTP request result. */
  private HttpResult result;

  /**
   * Creates a new HTTP result delivery task.
   * @param targetPool the hosting pool for the task
   * @param listener the web request listener
   * @param result the HTTP request result
   */
  public ResultDeliveryTask(final HttpWorkerPool targetPool,
                            final ResponseCallback listener,
                            final HttpResult result) {
    this.target = targetPool;
    this.listener = listener;
    this.result = result;
  }

  /**
   * Invoked when this task is executed and does proper delivery.
   */
  public void run() {
    // Deliver result.
    listener.onResponse(result);

    // Check for errors.
    final ResponseError error = result.getMetadata();
    // The listener always receives the result before any logout, even when the session ends here.
    // Null metadata means no error was reported.
    if ((error != null) && (error.getErrorCode() == ApiRequestFactory.SESSION_INVALID_ERROR))
    {
      // Log out.
      HttpWorkerPool.logout();
    }
  }
}
