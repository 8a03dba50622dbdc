package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses a response into a AlbumList.
 */
public final class CommentsResponseParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final AlbumList parse(final HttpResult res) {
		final AlbumList session = new AlbumList();
		final byte[] response = res.getContent();

		// Error payloads are decoded into the map instead of being parsed as XML.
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
				// Page records are collected into the AlbumList by an AlbumListParser.
				final DefaultHandler handler = new AlbumListParser(session);

				// Parse failures are swallowed. The map is returned with whatever was added before
				// the failure.
				parser.parse(is, handler);
			} catch (Exception e) {
			}
		}
		
		return session;
	}
}
