package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses a response into a PokeResult.
 */
public final class PokeResponseParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final PokeResult parse(final HttpResult res) {
		final PokeResult session = new PokeResult();
		final byte[] response = res.getContent();

		// Error payloads are decoded into the model instead of being parsed as XML.
		if (isErrorPayload(response)) {
			deliverDecoded(session, response, res);
		} else {
			try {
				final SAXParserFactory fctry = SAXParserFactory.newInstance();
				// External entities and the external DTD are not read, where the parser supports it.
				try {
					fctry.setFeature("http://xml.org/sax/features/external-general-entities", false);
					fctry.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					fctry.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (Exception unsupported) {
				}
				final SAXParser parser = fctry.newSAXParser();
				final InputStream is = new ByteArrayInputStream(response);
				final DefaultHandler handler = new PokeResponseHandler(session);

				// Parse failures are swallowed. The model is still returned, holding whatever the
				// handler filled in before the failure.
				parser.parse(is, handler);
			} catch (Exception e) {
			}
		}
		
		return session;
	}
}
