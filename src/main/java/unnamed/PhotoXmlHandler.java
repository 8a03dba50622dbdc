/*
 * Turns a SAX stream of photo data into Photo objects for a PhotoCache. startElement records in
 * currentTag which known tag was opened, and characters uses that tag to choose the Photo setter
 * for the text that follows. Both methods depend on currentPhoto, which only a photo start tag
 * creates.
 */
package unnamed;

import com.seltera.facebook.AppConfig;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that builds one Photo per photo element and hands it to the sink when the
 * element closes.
 */
public final class PhotoXmlHandler
extends DefaultHandler {

    private PhotoCache sink;
    /**
     * The name of the last known tag opened, or null after an unknown one. endElement does not
     * reset it, so it stays until the next start tag.
     */
    private String currentTag;
    private Photo currentPhoto;

    public PhotoXmlHandler(PhotoCache sink) {
        this.sink = sink;
    }

    public final void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        if ("aid".equals(qName)) {
            this.currentTag = "aid";
            return;
        }
        if ("caption".equals(qName)) {
            this.currentTag = "caption";
            return;
        }
        if ("created".equals(qName)) {
            this.currentTag = "created";
            return;
        }
        if ("link".equals(qName)) {
            this.currentTag = "link";
            return;
        }
        if ("modified".equals(qName)) {
            this.currentTag = "modified";
            return;
        }
        if ("owner".equals(qName)) {
            this.currentTag = "owner";
            return;
        }
        if ("pid".equals(qName)) {
            this.currentTag = "pid";
            return;
        }
        if ("src".equals(qName)) {
            this.currentTag = "src";
            return;
        }
        if ("src_big".equals(qName)) {
            this.currentTag = "src_big";
            return;
        }
        if ("src_small".equals(qName)) {
            this.currentTag = "src_small";
            return;
        }
        if ("photo".equals(qName)) {
            this.currentTag = "photo";
            // Each photo element starts a fresh Photo. Child text before the first photo has
            // nothing to go into.
            this.currentPhoto = new Photo();
            return;
        }
        if ("src_width".equals(qName)) {
            this.currentTag = "src_width";
            return;
        }
        if ("src_height".equals(qName)) {
            this.currentTag = "src_height";
            return;
        }
        if ("src_big_width".equals(qName)) {
            this.currentTag = "src_big_width";
            return;
        }
        if ("src_big_height".equals(qName)) {
            this.currentTag = "src_big_height";
            return;
        }
        // Any other element clears the tag, so characters ignores its text.
        this.currentTag = null;
    }

    public final void endElement(String namespaceURI, String localName, String qName) {
        if ("photo".equals(qName)) {
            this.sink.put(this.currentPhoto);
            this.currentPhoto = null;
        }
    }

    /**
     * The parser may deliver one text node in several calls, and each non-blank piece is passed to
     * the setter on its own.
     */
    public final void characters(char[] ch, int start, int length) {
        String value = new String(ch, start, length);
        // Whitespace-only text between tags is skipped. This matters because currentTag still
        // names the last tag after that tag closes.
        if (value.trim().equals("")) {
            return;
        }
        // The pairing of tag to setter is fixed here; for example, src goes to setAuthor and
        // src_big goes to setBody.
        if ("aid".equals(this.currentTag)) {
            this.currentPhoto.setSubject(value);
            return;
        }
        if ("caption".equals(this.currentTag)) {
            this.currentPhoto.setCaption(value);
            return;
        }
        if ("created".equals(this.currentTag)) {
            // created, modified and owner are parsed as long but not stored, so their only effect
            // is a NumberFormatException on non-numeric text.
            Long.parseLong(value);
            return;
        }
        if ("link".equals(this.currentTag)) {
            this.currentPhoto.setThumbUrl(value);
            return;
        }
        if ("modified".equals(this.currentTag)) {
            Long.parseLong(value);
            return;
        }
        if ("owner".equals(this.currentTag)) {
            Long.parseLong(value);
            return;
        }
        if ("pid".equals(this.currentTag)) {
            this.currentPhoto.setId(value);
            return;
        }
        if ("src".equals(this.currentTag)) {
            this.currentPhoto.setAuthor(value);
            return;
        }
        if ("src_big".equals(this.currentTag)) {
            this.currentPhoto.setBody(value);
            return;
        }
        if ("src_small".equals(this.currentTag)) {
            this.currentPhoto.setLink(value);
            return;
        }
        "src_width".equals(this.currentTag);
        "src_height".equals(this.currentTag);
        // The big image's width and height are stored only when AppConfig.nokiaDevice is set, and
        // Integer.parseInt throws on non-numeric text. Text for src_width and src_height is not
        // stored.
        if ("src_big_width".equals(this.currentTag) && AppConfig.nokiaDevice) {
            this.currentPhoto.setWidth(Integer.parseInt(value));
            return;
        }
        if ("src_big_height".equals(this.currentTag) && AppConfig.nokiaDevice) {
            this.currentPhoto.setHeight(Integer.parseInt(value));
        }
    }
}
