package unnamed;

import com.seltera.facebook.ResourceListener;

final class PhotoListCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  PhotoListCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a PhotoCache and hands it to the listener. The requests argument is not
   * kept.
   */
  public void onResponse(final HttpResult result) {
    final PhotoCache resource = 
      BinaryBlob.parsePhotos(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
