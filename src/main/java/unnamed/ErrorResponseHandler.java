package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML parser callback class for retrieving error data from a method call's result.
 */
public final class ErrorResponseHandler extends DefaultHandler {

	/** The error that receives the retrieved error info. */
	private ResponseError error;
	
	/** The XML tag currently being parsed. */
	private String currentTag;
	
	/**
	 * Public constructor.
	 * @param error
	 */
	public ErrorResponseHandler(final ResponseError error) {
		super();
		
		this.error = error;
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attrs) {
		// Only error_code and error_msg set a tag. Any other element clears it, so text inside
		// other elements is ignored.
		if ("error_code".equals(qName)) {
			this.currentTag = "error_code";
		} else if ("error_msg".equals(qName)) {
			this.currentTag = "error_msg";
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

		// extract error data...
		if ("error_code".equals(currentTag)) {
			// Long.parseLong throws NumberFormatException on non-numeric text, which ends the
			// parse.
			this.error.setErrorCode(Long.parseLong(text));
		} else if ("error_msg".equals(currentTag)) {
			// Each characters() call replaces the stored message.
			this.error.setErrorMessage(text);
		}
	}
}
