package unnamed;

import com.seltera.facebook.ResourceListener;

final class StreamCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  StreamCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a StoryTable and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final StoryTable resource = 
      BinaryBlob.parseStream(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
