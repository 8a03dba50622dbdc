package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that only tracks friends_add_response. Its text is compared with "1", the outcome is
 * not kept, and the result is not written.
 */
public final class FriendsAddHandler extends DefaultHandler {

    private FriendsAddResult result;

    public FriendsAddHandler(FriendsAddResult result) {
        this.result = result;
    }

    private String currentTag;

    public final void startElement(
        String namespaceURI,
        String localName, String qName,
        Attributes atts) {

        if ("friends_add_response".equals(qName)) {
            currentTag = "friends_add_response";
        } else {
            currentTag = null;
        }


    }

    public final void characters(char ch[], int start, int length) {
        String value = new String(ch, start, length);
        if (!value.trim().equals("") &&
            "friends_add_response".equals(currentTag)) {
            // The response value is checked but not used
            if (value != null) {
                // The outcome of this comparison is discarded.
                value.equals("1");
            }
        }
    }

}
