package unnamed;

import com.seltera.facebook.ResourceListener;

final class ListResponseResultListener
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  ListResponseResultListener(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a DefaultScreen and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final DefaultScreen resource = 
      BinaryBlob.parseMailboxSend(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
