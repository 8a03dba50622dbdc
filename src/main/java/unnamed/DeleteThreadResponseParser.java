package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class DeleteThreadResponseParser extends Parser {
    public final DeleteThreadResult parse(final HttpResult response) {
        final DeleteThreadResult result = new DeleteThreadResult();
        final byte[] content = response.getContent();
        // Error payloads are decoded into the result and are not parsed as XML.
        if (isErrorPayload(content)) {
            deliverDecoded(result, content, response);
        } else {
            try {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                // Keep external entities out where the parser supports it
                try {
                    // setFeature may throw when a parser lacks the feature; that is ignored and
                    // parsing goes on.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (Exception ignore) {
                }
                final SAXParser parser = factory.newSAXParser();
                // A parse failure makes the result an error, as an unreadable answer does.
                parser.parse(new ByteArrayInputStream(content), new DeleteThreadHandler(result));
            } catch (Exception e) {
                deliverDecoded(result, content, response);
            }
        }
        return result;
    }
}
