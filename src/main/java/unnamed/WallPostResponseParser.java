/*
 * Converts an HTTP response into a WallPostResult. It is filled either by deliverDecoded or,
 * during a SAX parse, by a WallPostResponseHandler that also receives this parser.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class WallPostResponseParser extends Parser {
    public final WallPostResult parse(HttpResult response) {
        WallPostResult result = new WallPostResult();
        byte[] content = response.getContent();
        // Error bodies go to deliverDecoded. Any other body is parsed as XML with SAX.
        if (isErrorPayload(content)) {
            deliverDecoded(result, content, response);
        } else {
            // A failure while creating or running the parser is caught, and the result is returned
            // as the handler left it.
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // External entity and external DTD loading are turned off, so only the response
                // bytes are read. Features the parser rejects are skipped.
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (Exception unsupported) {
                    // parser does not support these features
                }
                SAXParser parser = factory.newSAXParser();
                parser.parse(new ByteArrayInputStream(content), new WallPostResponseHandler(this, result));
            } catch (Exception e) {
            }
        }

        return result;
    }
}
