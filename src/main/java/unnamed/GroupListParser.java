package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class GroupListParser extends Parser {
    public final GroupList parse(final HttpResult response) {
        final GroupList groups = new GroupList();
        final byte[] content = response.getContent();
        // Error payloads are decoded into the group list and are not parsed as XML.
        if (isErrorPayload(content)) {
            deliverDecoded(groups, content, response);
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
                // Any parse failure is swallowed, and the group list comes back with whatever was
                // filled in, possibly nothing.
                parser.parse(new ByteArrayInputStream(content), new GroupXmlHandler(groups));
            } catch (Exception e) {
            }
        }
        return groups;
    }
}
