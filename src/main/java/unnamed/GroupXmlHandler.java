package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler for group list responses
 *
 */
public final class GroupXmlHandler extends DefaultHandler {
	private MessageTable listener;
	private String currentTag;
	private NamedRecord currentGroup;
	public GroupXmlHandler(MessageTable listener) {
	    this.listener = listener;
	}
	    
	/**
	 * Text is routed by the most recent start tag; any tag not listed clears it, so its text is
	 * ignored.
	 */
	public final void startElement(String uri, String name, String qName, Attributes atts) {
		if("gid".equals(qName)) {
			currentTag = "gid";
		} else if("name".equals(qName)) {
			currentTag = "name";
		} else if("pic_small".equals(qName)) {
			currentTag = "pic_small";
		} else if("group".equals(qName)) {
			currentGroup = new NamedRecord();
		} else {
			currentTag = null;
		}
	}

	public final void endElement(String uri, String name, String qName) {
		if("group".equals(qName)) {
			// Each group is handed to the listener when its end tag closes.
			listener.addMessage(currentGroup);
			currentGroup = null;
		}
	}
	
	public final void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);
		if(!chars.trim().equals("")) {
			if("gid".equals(currentTag)) {
				// gid text must be a decimal number, or parseLong throws NumberFormatException.
				currentGroup.setId(Long.parseLong(chars));
			} else if("name".equals(currentTag)) {
				currentGroup.setPrimary(chars);
			} else if("pic_small".equals(currentTag)) {
				currentGroup.setSecondary(chars);
			}
		}
	}
}
