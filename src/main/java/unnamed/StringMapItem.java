/*
 * Content item stored as StoreType.pType that flattens a String-to-String Hashtable into
 * alternating key and value byte arrays. setItems rebuilds the table from that form.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a persistent item, serializing / deserializing a
 * string-to-string Hashtable
 *
 */
public final class StringMapItem extends ContentItem {

	private Hashtable entries;
	public StringMapItem(String name) {
		super(name, StoreType.pType);
	}

	public final Vector getItems() {
		Vector items = new Vector();
		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			final String key = (String) e.nextElement();
			final String value = ((String) entries.get(key));
			items.addElement(key.getBytes());
			items.addElement(value.getBytes());
		}
		
		return items;
	}

	public final void setItems(Vector items) {
		entries = new Hashtable();
		// Reads two elements at a time, so an odd trailing element is skipped; five elements give
		// two entries.
		for (int i = 0; i < items.size() - 1; i += 2) {
			String key = new String((byte[]) items.elementAt(i));
			String value = new String((byte[]) items.elementAt(i + 1));
			entries.put(key, value);
		}
	}

}
