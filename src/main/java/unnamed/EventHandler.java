/*
 * SAX callbacks that build one EventItem per event element, fill it from the text of its eid,
 * host, name and pic_small children, and hand it to the EventList when the element closes.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class EventHandler extends DefaultHandler {
	private EventList sink;
	private String currentTag;
	private EventItem currentEvent;

	public EventHandler(EventList sink) {
		this.sink = sink;
	}

	/**
	 * An event tag creates the item but leaves currentTag as it was; any unlisted tag sets it to
	 * null so its text is ignored.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("eid".equals(qName)) {
			currentTag = "eid";
		} else if ("host".equals(qName)) {
			currentTag = "host";
		} else if ("name".equals(qName)) {
			currentTag = "name";
		} else if ("pic_small".equals(qName)) {
			currentTag = "pic_small";
		} else if ("event".equals(qName)) {
			currentEvent = new EventItem();
		} else {
			// Not any we expect
			currentTag = null;
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if ("event".equals(qName)) {
			sink.addEvent(currentEvent);
			currentEvent = null;
		}
	}

	public void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);

		if (text.trim().equals("")) return;
		if ("eid".equals(currentTag)) {
			// A non-numeric eid throws NumberFormatException out of this callback.
			currentEvent.setEid(Long.parseLong(text));
		} else if ("host".equals(currentTag)) {
			currentEvent.setHost(text);
		} else if ("name".equals(currentTag)) {
			currentEvent.setName(text);
		} else if ("pic_small".equals(currentTag)) {
			currentEvent.setPicSmall(text);
		} 
	}
}
