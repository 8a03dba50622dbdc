package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>StreamPostListParser</code> parses a response into a StoryTable.
 */
public final class StreamPostListParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final StoryTable parse(final HttpResult response) {
		final StoryTable data = new StoryTable();
		final byte[] content = response.getContent();

		// Error payloads are decoded into the table instead of being parsed as XML.
		if (isErrorPayload(content)) {
			deliverDecoded(data, content, response);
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
				final InputStream is = new ByteArrayInputStream(content);
				// Entries are collected into the StoryTable by a StreamPostHandler.
				final DefaultHandler handler = new StreamPostHandler(data);

				// A parse failure makes the table an error, as an unreadable answer does; it keeps
				// whatever was added before the failure.
				parser.parse(is, handler);
			} catch (Exception e) {
				deliverDecoded(data, content, response);
			}
		}
		
		return data;
	}
}
