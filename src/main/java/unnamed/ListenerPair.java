package unnamed;

/**
 * Ties a callback to the request it serves. Both are fixed when the pair is built.
 */
public final class ListenerPair {
  
  private ResponseCallback listener;

  private WebRequest listenerDataSource;
  
  public ListenerPair(final ResponseCallback listener,
		       final WebRequest listenerDataSource) {
    this.listener = listener;
    this.listenerDataSource = listenerDataSource;
  }
  
  public ResponseCallback getListener() {
    return listener;
  }
  
  public WebRequest getRequest() {
    return listenerDataSource;
  }
  
}
