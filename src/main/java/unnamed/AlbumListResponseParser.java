package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This class parses a response into an AlbumList.
 */
public final class AlbumListResponseParser extends Parser {

	/**
	 * Parses the given response.
	 */
	public final AlbumList parse(final HttpResult response) {
		final AlbumList albums = new AlbumList();
		final byte[] content = response.getContent();

		// Error payloads are decoded into the map instead of being parsed as XML.
		if (isErrorPayload(content)) {
			deliverDecoded(albums, content, response);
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
				// Albums are collected into the AlbumList by an AlbumListParser.
				// Parse failures are swallowed. The map is returned with whatever was added before
				// the failure.
				parser.parse(new ByteArrayInputStream(content), new AlbumListParser(albums));
			} catch (Exception e) {
			}
		}
		
		return albums;
	}
}
