package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler for group list responses
 *
 */
public final class GroupXmlHandler extends DefaultHandler {
	private GroupList sink;
	private String currentTag;
	private Group currentGroup;
	public GroupXmlHandler(GroupList sink) {
	    this.sink = sink;
	}
	    
	/**
	 * Text is routed by the most recent start tag; any tag not listed, and any end tag, clears it,
	 * so its text is ignored.
	 */
	public final void startElement(String uri, String name, String qName, Attributes atts) {
		if("gid".equals(qName)) {
			currentTag = "gid";
		} else if("name".equals(qName)) {
			currentTag = "name";
		} else if("pic_small".equals(qName)) {
			currentTag = "pic_small";
		} else if("group".equals(qName)) {
			currentGroup = new Group();
		} else {
			currentTag = null;
		}
	}

	public final void endElement(String uri, String name, String qName) {
		currentTag = null;
		if("group".equals(qName)) {
			// Each group is handed to the sink when its end tag closes.
			sink.addGroup(currentGroup);
			currentGroup = null;
		}
	}
	
	public final void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);
		// The parser may deliver a text in several chunks (at an entity, a line break or its buffer's
		// end), so the chunks of the name and of the picture URL are appended; in the name,
		// whitespace-only chunks too.
		if(!text.trim().equals("") || "name".equals(currentTag)) {
			if("gid".equals(currentTag)) {
				// gid text must be a decimal number around any whitespace, or parseLong throws
				// NumberFormatException.
				currentGroup.setId(Long.parseLong(text.trim()));
			} else if("name".equals(currentTag)) {
				currentGroup.setName(currentGroup.getName() + text);
			} else if("pic_small".equals(currentTag)) {
				currentGroup.setPicSmall(currentGroup.getPicSmall() + text);
			}
		}
	}
}
