/*
 * SAX handler that remembers whether the most recent start tag is stream_remove_response and looks
 * only at non-blank text.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler for stream.remove() response
 *
 */
public final class StreamRemoveHandler extends DefaultHandler {
	private String currentTag;

	public StreamRemoveHandler(StreamRemoveResult result) {
	}

	public final void startElement(String uri, String name, String qName,
			Attributes atts) {
		if ("stream_remove_response".equals(qName)){
			currentTag = "stream_remove_response";
		}else{
			// Any other start tag clears the state, so text of other elements is not taken as
			// response text.
			currentTag = null;
		}
			
	}

	public final void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);
		if (!text.trim().equals("")) {
			if ("stream_remove_response".equals(currentTag)) {
				
			} 
		}
	}
}
