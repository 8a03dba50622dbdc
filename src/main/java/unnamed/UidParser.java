package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML parser callback class for collecting uid values into a FriendIdSet.
 */
public final class UidParser extends DefaultHandler {
	
	/** The receiver of the obtained ID strings. */
	private FriendIdSet sink;
	
	/** The XML tag currently being parsed. */
	private String currentTag;
	
	/**
	 * Public constructor.
	 * @param sink
	 */
	public UidParser(final FriendIdSet sink) {
		super();
		
		this.sink = sink;
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attrs) {
		// Only text directly inside uid elements is collected. Entering any other element clears
		// the tag.
		if ("uid".equals(qName)) {
			this.currentTag = "uid";
		} else {
			this.currentTag = null;
		}
	}

	public final void characters(final char[] ch, final int start, final int length) {
		final String text = new String(ch, start, length);
		
		// if this is an empty string, don't mess!
		if (text.trim().equals("")) {
			return;
		}

		// collect the uid
		if ("uid".equals(this.currentTag)) {
			// Every non-blank chunk is passed to the FriendIdSet as its own string.
			this.sink.add(text);
		}
	}
}
