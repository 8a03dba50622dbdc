package unnamed;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a pokes_poke_response answer. Its value (1) is not kept: an answer that is not an
 * error_response is a success.
 */
public final class PokeResponseHandler extends DefaultHandler {
   public PokeResponseHandler(PokeResult result) {
   }
}
