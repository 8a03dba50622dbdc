package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This class parses a response into a PokeResult.
 */
public final class PokeResponseParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final PokeResult parse(final HttpResult response) {
		final PokeResult result = new PokeResult();
		final byte[] content = response.getContent();

		// Error payloads are decoded into the result instead of being parsed as XML.
		if (isErrorPayload(content)) {
			deliverDecoded(result, content, response);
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

				// Parse failures are swallowed. The result is still returned, holding whatever the
				// handler filled in before the failure.
				parser.parse(new ByteArrayInputStream(content), new PokeResponseHandler(result));
			} catch (Exception e) {
			}
		}
		
		return result;
	}
}
