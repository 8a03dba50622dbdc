package unnamed;

import com.seltera.facebook.ResourceListener;

final class ThreadMessagesCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  ThreadMessagesCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a ThreadMessagesCache and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final ThreadMessagesCache resource = 
      BinaryBlob.parseThreadMessages(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
