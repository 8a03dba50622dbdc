/*
 * Builds StreamFilter objects from SAX events and adds each one to the StreamFilterTable given at
 * construction. startElement records which known tag was opened last, and a stream_filter start
 * creates a fresh filter. characters routes each non-blank text piece to the matching setter of
 * that filter. endElement hands the finished filter to the registry. The three methods share
 * lastTag and currentFilter, so they rely on the parser's document-order callbacks.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class FilterListParser extends DefaultHandler {
    private StreamFilterTable registry;
    private StreamFilter currentFilter;
    private String lastTag;

    public FilterListParser(StreamFilterTable registry) {
        this.registry = registry;
    }

    /**
     * A stream_filter start leaves lastTag unchanged, while any unlisted tag clears it so that its
     * text is ignored.
     */
    public final void startElement(String namespace, String localName,
            String qName, Attributes attributes) {
        if ("uid".equals(qName)) {
            this.lastTag = "uid";
        } else if ("filter_key".equals(qName)) {
            this.lastTag = "filter_key";
        } else if ("name".equals(qName)) {
            this.lastTag = "name";
        } else if ("rank".equals(qName)) {
            this.lastTag = "rank";
        } else if ("icon_url".equals(qName)) {
            this.lastTag = "icon_url";
        } else if ("is_visible".equals(qName)) {
            this.lastTag = "is_visible";
        } else if ("type".equals(qName)) {
            this.lastTag = "type";
        } else if ("value".equals(qName)) {
            this.lastTag = "value";
        } else if ("stream_filter".equals(qName)) {
            this.currentFilter = new StreamFilter();
        } else {
            this.lastTag = null;
        }
    }

    public final void endElement(String namespace, String localName,
            String qName) {
        if ("stream_filter".equals(qName)) {
            // The registry receives the filter only once the closing tag arrives, and then the
            // reference is dropped, so text outside a filter fails in characters and is discarded.
            this.registry.add(this.currentFilter);
            this.currentFilter = null;
        }
    }

    public final void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);

        // Any exception is swallowed and that text is dropped. This covers a non-numeric uid, or
        // text for a known tag arriving before any stream_filter opens (currentFilter still null).
        try {
            // Whitespace between tags is skipped here, which keeps indentation from overwriting
            // the field of the last tag seen.
            if (text.trim().equals("")) {
                return;
            }

            if ("filter_key".equals(this.lastTag)) {
                this.currentFilter.setFilterKey(text);
            } else if ("uid".equals(this.lastTag)) {
                // The uid text becomes the sort key, so "42" gives sortKey 42, and a non-numeric
                // uid leaves the previous key unchanged.
                this.currentFilter.setSortKey(Long.parseLong(text));
            } else if ("name".equals(this.lastTag)) {
                this.currentFilter.setName(text);
            } else if ("rank".equals(this.lastTag)) {
                // The rank text is parsed, but the number is not stored.
                Long.parseLong(text);
            } else if ("type".equals(this.lastTag)) {
                this.currentFilter.setType(text);
            } else if ("value".equals(this.lastTag)) {
                this.currentFilter.setValue(text);
            } else if ("is_visible".equals(this.lastTag)) {
                Long.parseLong(text);
            } else if ("icon_url".equals(this.lastTag)) {
                this.currentFilter.setIconUrl(text);
            }
        } catch (Exception e) {
        }
    }
}
