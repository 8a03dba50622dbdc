/*
 * SAX handler for a mailbox reply. startElement remembers whether the element just opened is
 * mailbox_reply_response, and characters runs non-blank text inside it through Long.parseLong,
 * which throws NumberFormatException for non-numeric text.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class MailboxReplyHandler extends DefaultHandler
{


    private MailboxReplyResult result;

    private String currentElement;

    public MailboxReplyHandler(MailboxReplyResult result)
    {
        this.result = result;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {

        if ("mailbox_reply_response".equals(qName))
        {
            this.currentElement = "mailbox_reply_response"; //$NON-NLS-1$
        }
        else
        {
            // Any other start tag clears it, so text after a nested element is skipped.
            this.currentElement = null;
        }

    }

    public final void characters(char[] chars, int offset, int length)
    {
        final String id = new String(chars, offset, length);
        if (id.trim().equals(""))
        {
            return;
        }

        if ("mailbox_reply_response".equals(currentElement)) //$NON-NLS-1$
        {
            Long.parseLong(id);
        }
    }


}
