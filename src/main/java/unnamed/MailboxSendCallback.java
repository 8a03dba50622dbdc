package unnamed;

import com.seltera.facebook.ResourceListener;

final class MailboxSendCallback
  implements ResponseCallback {

  private final ResourceListener resourceListener;

  MailboxSendCallback(final FacebookRequests requests,
                                final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response as a MailboxSendResult and hands it to the listener. The requests argument is
   * not kept.
   */
  public void onResponse(final HttpResult result) {
    final MailboxSendResult resource = 
      BinaryBlob.parseMailboxSend(result);
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
