package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses a response into an AlbumList.
 */
public final class AlbumListResponseParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final AlbumList parse(final HttpResult res) {
		final AlbumList albums = new AlbumList();
		final byte[] response = res.getContent();

		// Error payloads are decoded into the map instead of being parsed as XML.
		if (isErrorPayload(response)) {
			deliverDecoded(albums, response, res);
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
				// Page records are collected into the AlbumList by an AlbumListParser.
				final DefaultHandler handler = new AlbumListParser(albums);

				// Parse failures are swallowed. The map is returned with whatever was added before
				// the failure.
				parser.parse(is, handler);
			} catch (Exception e) {
			}
		}
		
		return albums;
	}
}
