package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that passes the text of a friends_confirm_response element to the FriendsConfirmResult. Text
 * of other elements and whitespace-only text is ignored.
 */
public final class FriendsConfirmParser extends DefaultHandler {
    private FriendsConfirmResult result;
    private String lastTag;

    public FriendsConfirmParser(FriendsConfirmResult result) {
        this.result = result;
    }

    public final void startElement(String namespace, String name,
            String qName, Attributes attrs) {
        if ("friends_confirm_response".equals(qName)) {
            this.lastTag = "friends_confirm_response";
        } else {
            this.lastTag = null;
        }
    }

    public final void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        if (text.trim().equals("")) {
            return;
        }

        if ("friends_confirm_response".equals(this.lastTag)) {
            result.setConfirmed(text);
        }
    }
}
