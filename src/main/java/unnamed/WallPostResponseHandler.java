package unnamed;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a stream_publish_response answer. Its value (the new post id) is not kept:
 * an answer that is not an error_response is a success.
 */
public final class WallPostResponseHandler extends DefaultHandler {
   public WallPostResponseHandler(Parser parser, WallPostResult result) {
   }
}
