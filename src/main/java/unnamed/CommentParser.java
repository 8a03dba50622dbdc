package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML parser callback class for collecting comments 
 * from a list of result data.
 */
public final class CommentParser extends DefaultHandler {
	
	/** A reference to the object sink for comments. */
	private CommentList sink;
	
	/** The XML tag currently being parsed. */
	private String currentTag;
	
	/** The object being created. */
	private Message currentComment;
	
	/**
	 * Public constructor.
	 * @param sink
	 */
	public CommentParser(final CommentList sink) {
		super();
		
		this.sink = sink;
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attrs) {
		if ("comment".equals(qName)) {
			this.currentTag = "comment";
			// Field text is written into the comment opened by the most recent comment element.
			this.currentComment = new Message();
		} else if ("fromid".equals(qName)) {
			this.currentTag = "fromid";
		} else if ("id".equals(qName)) {
			this.currentTag = "id";
		} else if ("time".equals(qName)) {
			this.currentTag = "time";
		} else if ("text".equals(qName)) {
			this.currentTag = "text";
		} else if ("xid".equals(qName)) {
			this.currentTag = "xid";
		} else {
			// Unknown elements clear the tag, so their text is ignored.
			this.currentTag = null;
		}
	}

	public final void characters(final char[] ch, final int start, final int length) {
		final String text = new String(ch, start, length);
		
		// if this is an empty string, don't mess! Except in the comment text, whose chunks are joined.
		if (text.trim().equals("") && !"text".equals(this.currentTag)) {
			return;
		}

		// fill in the current comment
		if ("fromid".equals(this.currentTag)) {
			// fromid and time are parsed with Long.parseLong. Non-numeric text throws
			// NumberFormatException and ends the parse.
			this.currentComment.setFrom(Long.parseLong(text));
		} else if ("id".equals(this.currentTag)) {
			this.currentComment.setCid(text);
		} else if ("time".equals(this.currentTag)) {
			this.currentComment.setTime(Long.parseLong(text));
		} else if ("text".equals(this.currentTag)) {
			// The parser may deliver the text in several chunks (at an entity, a line break or its
			// buffer's end), so each chunk is appended.
			this.currentComment.setText(this.currentComment.getText() + text);
		} else if ("xid".equals(this.currentTag)) {
			this.currentComment.setXid(text);
		}
	}

	/** 
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public final void endElement(final String uri, final String localName, final String qName) {
		// Text after an end tag belongs to no field.
		this.currentTag = null;
		if ("comment".equals(qName)) {
			// The comment reaches the sink only when its element closes. The reference is then
			// dropped, so later text cannot change a delivered comment.
			this.sink.addItem(this.currentComment);
			this.currentComment = null;
		}
	}
}
