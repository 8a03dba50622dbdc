/*
 * Follows only the mailbox_markRead_response element; any other tag sets currentTag to null, so
 * only that element's text is examined.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class MarkReadHandler extends DefaultHandler {
	private MarkReadResult sink;
	private String currentTag;

	public MarkReadHandler(MarkReadResult sink) {
		this.sink = sink;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("mailbox_markRead_response".equals(qName)) {
			currentTag = "mailbox_markRead_response";
		} else {
			// Not any we expect
			currentTag = null;
		}
	}

	public void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);

		// Whitespace-only chunks, such as the indentation between tags, return before the tag
		// check.
		if (text.trim().equals("")) return;
		if ("mailbox_markRead_response".equals(currentTag)) {
			if (text != null) {
				// The result is not used
				text.equals("1");
			}
		}
	}
}
