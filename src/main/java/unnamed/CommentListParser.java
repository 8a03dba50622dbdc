/*
 * Turns an HTTP response body into a CommentList. An error payload goes to the inherited
 * deliverDecoded and is returned without XML parsing. Otherwise a SAX parser, with external entity
 * loading turned off where supported, feeds the bytes to a CommentParser that fills the same list.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class CommentListParser extends Parser {
    public final CommentList parse(HttpResult response) {
        CommentList itemList = new CommentList();
        byte[] content = response.getContent();
        if (isErrorPayload(content)) {
            deliverDecoded(itemList, content, response);
            return itemList;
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
            parser.parse(new ByteArrayInputStream(content), new CommentParser(itemList));
            return itemList;
        } catch (Exception e) {
            return itemList;
        }
    }
}
