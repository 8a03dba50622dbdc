package unnamed;

import com.seltera.facebook.ResourceListener;

/**
 * A result handler that attaches the raw response content to the parsed resource.
 */
final class MailboxFolderCallback
  implements ResponseCallback {
  
  private final ResourceListener resourceListener;

  MailboxFolderCallback(final FacebookRequests requests,
                                     final ResourceListener listener) {
    resourceListener = listener;
  }

  /**
   * Parses the response into a MailboxFolder and attaches the raw response bytes before
   * notifying. The listener receives both.
   */
  public void onResponse(final HttpResult result) {
    final MailboxFolder resource = 
      BinaryBlob.parseMailboxFolder(result);
    resource.setData(result.getContent());
    resourceListener.notifyResourceAvailable(resource);
  }
  
}
