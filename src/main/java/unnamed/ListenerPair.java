/*
 * Pairs a response callback with the web request it belongs to; both are set once in the
 * constructor and only read back.
 */
package unnamed;

public final class ListenerPair {
  
  private ResponseCallback listener;

  private WebRequest request;
  
  public ListenerPair(final ResponseCallback listener,
		       final WebRequest request) {
    this.listener = listener;
    this.request = request;
  }
  
  public ResponseCallback getListener() {
    return listener;
  }
  
  public WebRequest getRequest() {
    return request;
  }
  
}
