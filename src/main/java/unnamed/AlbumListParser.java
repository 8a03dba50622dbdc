/*
 * Turns SAX events for album records into Album objects added to an AlbumList. startElement
 * records the open field element in currentTag, or starts a fresh Album on an album element.
 * characters sends each non-blank text chunk, chosen by currentTag, to that album's setter.
 * endElement hands the album to target. All three callbacks share currentTag and currentAlbum.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Album per album element and adds it to the target when that
 * element closes.
 */
public final class AlbumListParser extends DefaultHandler {
    /**
     * Last field element opened. It stays set after that element closes, and an album start tag
     * leaves it unchanged.
     */
    private String currentTag;
    private Album currentAlbum;
    private AlbumList target;

    public AlbumListParser(final AlbumList target) {
        this.target = target;
    }

    public final void startElement(final String uri, final String local, final String qName, final Attributes attributes) {
        if ("aid".equals(qName)) {
            this.currentTag = "aid";
        } else if ("cover_pid".equals(qName)) {
            this.currentTag = "cover_pid";
        } else if ("created".equals(qName)) {
            this.currentTag = "created";
        } else if ("description".equals(qName)) {
            this.currentTag = "description";
        } else if ("link".equals(qName)) {
            this.currentTag = "link";
        } else if ("location".equals(qName)) {
            this.currentTag = "location";
        } else if ("modified".equals(qName)) {
            this.currentTag = "modified";
        } else if ("name".equals(qName)) {
            this.currentTag = "name";
        } else if ("owner".equals(qName)) {
            this.currentTag = "owner";
        } else if ("size".equals(qName)) {
            this.currentTag = "size";
        } else if ("visible".equals(qName)) {
            this.currentTag = "visible";
        } else if ("album".equals(qName)) {
            this.currentAlbum = new Album();
        } else {
            // Any unknown element clears the tag, so characters drops its text.
            this.currentTag = null;
        }
    }

    public final void endElement(final String uri, final String local, final String qName) {
        if ("album".equals(qName)) {
            // The album is handed over on its closing tag, after all of its field text has been
            // seen.
            target.addAlbum(this.currentAlbum);
            this.currentAlbum = null;
        }
    }

    public final void characters(final char[] ch, final int start, final int length) {
        String value = new String(ch, start, length);

        // Whitespace-only text, such as indentation between elements, returns here, so a tag left
        // set after its element closes does not receive it.
        if (value.trim().equals(""))
            return;

        // Field tags are expected inside an album element, because currentAlbum is null outside
        // one. Each tag maps onto the setter of its name; created and owner are read but not kept.
        if ("aid".equals(this.currentTag)) {
            currentAlbum.setAid(value);
        } else if ("cover_pid".equals(this.currentTag)) {
            currentAlbum.setCoverPid(value);
        } else if ("created".equals(this.currentTag)) {
            // A non-numeric created or owner value makes parseLong throw NumberFormatException out
            // of the handler, which ends the parse. A numeric value is discarded.
            Long.parseLong(value);
        } else if ("description".equals(this.currentTag)) {
            currentAlbum.setDescription(value);
        } else if ("link".equals(this.currentTag)) {
            currentAlbum.setLink(value);
        } else if ("location".equals(this.currentTag)) {
            currentAlbum.setLocation(value);
        } else if ("modified".equals(this.currentTag)) {
            currentAlbum.setModifiedTime(Long.parseLong(value));
        } else if ("name".equals(this.currentTag)) {
            currentAlbum.setName(value);
        } else if ("owner".equals(this.currentTag)) {
            Long.parseLong(value);
        } else if ("size".equals(this.currentTag)) {
            currentAlbum.setSize(Long.parseLong(value));
        } else if ("visible".equals(this.currentTag)) {
            currentAlbum.setVisible(value);
        }
    }
}
