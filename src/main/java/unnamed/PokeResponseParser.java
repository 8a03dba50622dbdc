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
		final PokeResult result = new PokeResult();
		final byte[] response = res.getContent();

		// Error payloads are decoded into the result instead of being parsed as XML.
		if (isErrorPayload(response)) {
			deliverDecoded(result, response, res);
		} else {
			try {
				final SAXParserFactory factory = SAXParserFactory.newInstance();
				// External entities and the external DTD are not read, where the parser supports it.
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (Exception unsupported) {
				}
				final SAXParser parser = factory.newSAXParser();
				final InputStream is = new ByteArrayInputStream(response);
				final DefaultHandler handler = new PokeResponseHandler(result);

				// Parse failures are swallowed. The result is still returned, holding whatever the
				// handler filled in before the failure.
				parser.parse(is, handler);
			} catch (Exception e) {
			}
		}
		
		return result;
	}
}
