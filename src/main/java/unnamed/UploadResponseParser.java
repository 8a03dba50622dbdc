package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class UploadResponseParser extends Parser {
	/**
	 * Gets response, which is in XML format.
	 */
	public PhotoCache parse(HttpResult hr) {
		PhotoCache result = new PhotoCache();
		byte[] bytes = hr.getContent();
		
		// Error payloads skip XML parsing and are decoded by deliverDecoded.
		if (isErrorPayload(bytes)) {
			deliverDecoded(result, bytes, hr);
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
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				parser.parse(bais, new UploadResponseHandler(result));
			} catch (Exception e) {
				// Parse error
			}
		}
		
		return result;
	}
}
