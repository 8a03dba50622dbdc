package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that only tracks whether the current element is story_addComment_response. It writes
 * nothing to the result.
 */
public final class AddCommentHandler extends DefaultHandler {
    private StreamCommentResult result;

    public AddCommentHandler(StreamCommentResult result) {
         this.result = result;
     }

    private String currentTag;

    public final void startElement(
            String namespaceURI,
            String localName,	String qName,
            Attributes atts) {

        if("story_addComment_response".equals(qName)) {
            currentTag = "story_addComment_response";
        } else {
            currentTag = null;
        }
    }

    public final void characters(char ch[], int start, int length) {
        String value = new String(ch, start, length);
        // Non-blank text in that element must parse as a long. Otherwise NumberFormatException
        // leaves the handler, and the value is not kept.
        if(!value.trim().equals("") && "story_addComment_response".equals(currentTag))
        {
            //story comment id
            Long.parseLong(value);
        }
    }

}
