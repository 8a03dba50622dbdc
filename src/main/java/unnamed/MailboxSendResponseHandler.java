package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML unmarshaller for handling response status from a
 * "mailbox.sendXXXXMessage" call.
 * 
 */
public final class MailboxSendResponseHandler extends DefaultHandler {
    private MailboxSendResult result;
    private String currentTag;

    public MailboxSendResponseHandler(final MailboxSendResult result) {
        this.result = result;
    }

    /**
     * Prepares to parse an answer of the form: &nbsp;
     * <pre>
     * &lt;mailbox_send_response&gt;12345&lt;/mailbox_send_response&gt;
     * </pre>
     */
    public final void startElement(final String uri, final String localName,
            final String qName, final Attributes attributes) {
        // Compared against the qualified name, not localName, so this relies on the parser
        // reporting qualified names.
        if ("mailbox_send_response".equals(qName)) {
            currentTag = "mailbox_send_response";
        } else {
            // Any other element clears the tag, so text inside nested or later elements is
            // ignored.
            currentTag = null;
        }
    }
    
    public final void characters(final char[] ch, final int start, 
            final int length) {
        // SAX may deliver text in pieces, and each piece is parsed separately.
        final String text = new String(ch, start, length);
        // Whitespace-only pieces are skipped. Any other text that is not a plain number makes
        // parseLong throw out of the handler.
        if (!text.trim().equals("") && "mailbox_send_response".equals(
                currentTag)) {
            // Parse the response id; the value itself is not kept
            Long.parseLong(text);
        }
    }
}
