package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class DeleteThreadResponseParser extends Parser {
    public final DeleteThreadResult parse(final HttpResult result) {
        final DeleteThreadResult item = new DeleteThreadResult();
        final byte[] data = result.getContent();
        // Error payloads are decoded into the item and are not parsed as XML.
        if (isErrorPayload(data)) {
            deliverDecoded(item, data, result);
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
                // A parse failure makes the item an error, as an unreadable answer does.
                parser.parse(new ByteArrayInputStream(data), new DeleteThreadHandler(item));
            } catch (Exception e) {
                deliverDecoded(item, data, result);
            }
        }
        return item;
    }
}
