/*
 * Turns an HTTP response into a LikeResult. Content that isErrorPayload accepts goes to
 * deliverDecoded. Anything else is SAX-parsed with an AddLikeResponseHandler, which fills the same
 * result object that is returned.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses a response with an {@link AddLikeResponseHandler}
 */
public final class AddLikeResponseParser extends Parser {

	public final LikeResult parse(HttpResult response) {
		LikeResult result = new LikeResult();
		byte[] content = response.getContent();
		
		if (isErrorPayload(content)) {
			deliverDecoded(result, content,response);
			
		} else {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities and the external DTD are not read, where the parser supports it.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception unsupported) {
			}
			// Any configuration or parse exception is swallowed, so the caller receives whatever
			// the handler set before the failure, or an untouched LikeResult.
			try {
				SAXParser parser =factory.newSAXParser();
				
				parser.parse(new ByteArrayInputStream(content), new AddLikeResponseHandler(result));
				
			} catch (Exception e) {
			
			} 
		}
		return result;
	}
}
