package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses XML responses into a PokeList.
 */
public final class PokeListParser extends Parser {

	/**
	 * Parse result from server and create a list data object. A check is
	 * done for errors; parse exceptions are ignored.
	 * 
	 * @param response
	 * @return the PokeList with the pokes read so far
	 */
	public final PokeList parse(HttpResult response) {
        PokeList pokes = new PokeList();

        byte[] content = response.getContent();
        // Error payloads are decoded into the result rather than parsed as XML.
        if (isErrorPayload(content)) {
            deliverDecoded(pokes, content, response);
            return pokes;
        }

		// Parse exceptions are swallowed, so the caller always gets a PokeList, possibly partly
		// filled.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities and the external DTD are not read, where the parser supports it.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception unsupported) {
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(new ByteArrayInputStream(content),
					new PokeHandler(pokes));
			return pokes;
		} catch (Exception e) {
		}
		return pokes;
	}
}
