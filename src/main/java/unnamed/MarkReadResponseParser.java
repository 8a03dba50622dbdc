/*
 * Turns an HTTP response body into a MarkReadResult. An error payload goes to the inherited
 * deliverDecoded and is returned unparsed. Otherwise a SAX parser, with external entity loading
 * turned off where supported, reads the bytes through a MarkReadHandler that fills the same result
 * object.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class MarkReadResponseParser extends Parser {
    public final MarkReadResult parse(HttpResult response) {
        MarkReadResult result = new MarkReadResult();
        byte[] content = response.getContent();
        if (isErrorPayload(content)) {
            deliverDecoded(result, content, response);
            return result;
        }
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
            parser.parse(new ByteArrayInputStream(content), new MarkReadHandler(result));
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
