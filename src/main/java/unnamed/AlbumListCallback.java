package unnamed;

import com.seltera.facebook.ResourceListener;

final class AlbumListCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  AlbumListCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a MessageMap and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final MessageMap resource = 
      BinaryBlob.parseResourceRecord(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
