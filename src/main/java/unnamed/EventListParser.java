/*
 * Builds an EventList from an HTTP response and returns the list it created, filled either by
 * deliverDecoded or, during a SAX parse, by EventHandler.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class EventListParser extends Parser {
    public final EventList parse(HttpResult response) {
        EventList result = new EventList();
        byte[] content = response.getContent();
        // Error content is decoded by deliverDecoded, otherwise it is parsed as XML through
        // EventHandler.
        if (isErrorPayload(content)) {
            deliverDecoded(result, content, response);
        } else {
            // Any exception while creating or running the parser is swallowed, so the caller gets
            // the list as far as it was filled.
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // External entities and external DTD loading are switched off, so parsing reads
                // only the response bytes. A factory that rejects a feature just skips it.
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (Exception unsupported) {
                    // parser does not support these features
                }
                SAXParser parser = factory.newSAXParser();
                parser.parse(new ByteArrayInputStream(content), new EventHandler(result));
            } catch (Exception e) {
            }
        }

        return result;
    }
}
