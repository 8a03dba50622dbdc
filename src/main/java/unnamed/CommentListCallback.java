package unnamed;

import com.seltera.facebook.ResourceListener;

final class CommentListCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  CommentListCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a CommentList and hands it to the listener. The requests argument
   * is not kept.
   */
  public void onResponse(final HttpResult result) {
    final CommentList resource = 
      BinaryBlob.parseComments(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
