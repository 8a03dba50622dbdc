package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The <code>StreamPostListParser</code> parses a response into a StoryTable.
 */
public final class StreamPostListParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final StoryTable parse(final HttpResult response) {
		final StoryTable table = new StoryTable();
		final byte[] content = response.getContent();

		// Error payloads are decoded into the table instead of being parsed as XML.
		if (isErrorPayload(content)) {
			deliverDecoded(table, content, response);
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
				// Entries are collected into the StoryTable by a StreamPostHandler.
				// A parse failure makes the table an error, as an unreadable answer does; it keeps
				// whatever was added before the failure.
				parser.parse(new ByteArrayInputStream(content), new StreamPostHandler(table));
			} catch (Exception e) {
				deliverDecoded(table, content, response);
			}
		}
		
		return table;
	}
}
