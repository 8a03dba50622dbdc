/*
 * Turns an HTTP response into a FriendsAddResult. Content that isErrorPayload flags goes to
 * deliverDecoded; any other content is SAX-parsed by a FriendsAddHandler that shares the same
 * result. The one result object is returned on every path.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class FriendsAddResponseParser extends Parser {

    public final FriendsAddResult parse(HttpResult response) {
        FriendsAddResult result = new FriendsAddResult();
        byte[] content = response.getContent();
        // This path skips XML parsing entirely and returns the result after deliverDecoded has
        // been given it.
        if (isErrorPayload(content)) {
            deliverDecoded(result, content, response);
            return result;
        } else {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // External entities and the external DTD are not read, where the parser supports it.
                try {
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (Exception unsupported) {
                }
                SAXParser saxParser = spf.newSAXParser();
                saxParser.parse(new ByteArrayInputStream(content),
                                new FriendsAddHandler(result));
            } catch (Exception ex) {
              // Any failure while building the parser or parsing returns the result as it stands.
              return result;
            }
        }
        return result;
    }
}
