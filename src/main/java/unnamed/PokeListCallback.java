package unnamed;

import com.seltera.facebook.ResourceListener;

final class PokeListCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  PokeListCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a PokeList and hands it to the listener. The requests argument is not
   * kept.
   */
  public void onResponse(final HttpResult result) {
    final PokeList resource = 
      BinaryBlob.parsePokes(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
