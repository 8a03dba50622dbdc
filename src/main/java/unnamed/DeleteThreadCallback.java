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
   * Parses the response as a DeleteThreadResult and hands it to the listener. The requests argument is not
   * kept.
   */
  public void onResponse(final HttpResult result) {
    final DeleteThreadResult resource = 
      BinaryBlob.parseDeleteThread(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
