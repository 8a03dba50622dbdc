package unnamed;

import com.seltera.facebook.ResourceListener;

final class StreamFiltersCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  StreamFiltersCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a StreamFilterTable and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final StreamFilterTable resource = 
      BinaryBlob.parseStreamFilters(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
