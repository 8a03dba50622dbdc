package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class UploadResponseParser extends Parser {
	/**
	 * Parses the given response, which is in XML format.
	 */
	public PhotoCache parse(HttpResult response) {
		PhotoCache result = new PhotoCache();
		byte[] content = response.getContent();
		
		// Error payloads skip XML parsing and are decoded by deliverDecoded.
		if (isErrorPayload(content)) {
			deliverDecoded(result, content, response);
		} else {
			// Parse errors are swallowed, and the result is returned as far as it was filled.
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
				parser.parse(new ByteArrayInputStream(content), new UploadResponseHandler(result));
			} catch (Exception e) {
				// Parse error
			}
		}
		
		return result;
	}
}
