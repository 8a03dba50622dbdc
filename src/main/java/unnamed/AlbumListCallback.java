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
   * Parses the response as an AlbumList and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final AlbumList resource = 
      BinaryBlob.parseAlbums(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
