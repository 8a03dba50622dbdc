package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stores the uid and the name of each poke. The time is only parsed as a
 * check and then dropped.
 */
public final class PokeHandler extends DefaultHandler {
	private PokeList sink;
	private String currentTag;
	private Poke currentPoke;

	public PokeHandler(PokeList sink) {
		this.sink = sink;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("name".equals(qName)) {
			currentTag = "name";
		} else if ("time".equals(qName)) {
			currentTag = "time";
		} else if ("uid".equals(qName)) {
			currentTag = "uid";
		} else if ("poke".equals(qName)) {
			// One Poke per poke element. Fields before it hit a null poke, and the
			// catch below swallows the error.
			currentPoke = new Poke();
		} else {
			// Not any we expect
			currentTag = null;
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if ("poke".equals(qName)) {
			// Each poke goes to the sink when its element closes.
			sink.add(currentPoke);
			currentPoke = null;
		}
	}

	public void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);

		try {
			if (text.trim().equals("")) return;
			if ("name".equals(currentTag)) {
				currentPoke.setName(text);
			} else if ("time".equals(currentTag)) {
				Long.parseLong(text);
			} else if ("uid".equals(currentTag)) {
				currentPoke.setUid(Long.parseLong(text));
			}

		} catch (Exception e) {
			// The numeric values are unparsable
		}
	}
}
