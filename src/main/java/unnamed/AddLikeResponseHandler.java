/*
 * SAX content handler for a story add-like response, built around a LikeResult and fed element and
 * character events by a SAX parser.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AddLikeResponseHandler extends DefaultHandler
{
    public AddLikeResponseHandler(LikeResult response)
    {
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        "story_addLike_response".equals(qName);
    }

    public final void characters(char[] ch, int start, int length)
    {
    }
}
