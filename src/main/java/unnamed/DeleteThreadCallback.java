package unnamed;

import com.seltera.facebook.ResourceListener;

final class DeleteThreadCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  DeleteThreadCallback(final FacebookRequests requests,
                                     final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a CachedItem and hands it to the listener. The requests argument is not
   * kept.
   */
  public void onResponse(final HttpResult result) {
    final CachedItem resource = 
      BinaryBlob.parseCachedItem(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
