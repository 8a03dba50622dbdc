package unnamed;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a mailbox_deleteThread_response answer. Its value (1) is not kept: a well-formed answer that is
 * not an error_response is a success.
 */
public final class DeleteThreadHandler extends DefaultHandler {
   public DeleteThreadHandler(DeleteThreadResult result) {
   }
}
