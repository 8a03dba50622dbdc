package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>StreamPostListParser</code> parses a response into an EntryTable.
 */
public final class StreamPostListParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final EntryTable parse(final HttpResult res1) {
		final EntryTable data = new EntryTable();
		final byte[] res = res1.getContent();

		// Error payloads are decoded into the table instead of being parsed as XML.
		if (isErrorPayload(res)) {
			deliverDecoded(data, res, res1);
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
				final InputStream is = new ByteArrayInputStream(res);
				// Entries are collected into the EntryTable by a StreamPostHandler.
				final DefaultHandler xhandler = new StreamPostHandler(data);

				// A parse failure makes the table an error, as an unreadable answer does; it keeps
				// whatever was added before the failure.
				parser.parse(is, xhandler);
			} catch (Exception e) {
				deliverDecoded(data, res, res1);
			}
		}
		
		return data;
	}
}
