package unnamed;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an answer whose value is not kept: an answer that is not an error_response is a
 * success.
 */
public final class ItemResponseHandler extends DefaultHandler {
   public ItemResponseHandler(ItemResponse response) {
   }
}
