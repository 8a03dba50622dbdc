package unnamed;

import com.seltera.facebook.ResourceListener;

final class ListResponseResultListener
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  ListResponseResultListener(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a MailboxSendResult and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final MailboxSendResult resource = 
      BinaryBlob.parseListResponse(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
