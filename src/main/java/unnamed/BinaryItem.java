/*
 * Content item stored with StoreType.bdType that holds either loaded bytes or a ByteChunk source.
 * getItems returns a one-element Vector with the bytes once they are set, otherwise with the
 * source.
 */
package unnamed;

import java.util.Vector;

/**
 * Represents a generic content item that wraps some data inside a
 * {@link ByteChunk}
 * 
 */
public final class BinaryItem extends ContentItem {

	private byte[] data;
	private ByteChunk source;

	public BinaryItem(String name) {
		super(name, StoreType.bdType);
	}

	public BinaryItem(String name, ByteChunk source) {
		super(name, StoreType.bdType);
		this.source = source;
	}

	public final Vector getItems() {
		Vector items = new Vector();
		if (data != null) {
			items.addElement(data);
		} else {
			items.addElement(source);
		}
		return items;
	}

	public final void setItems(Vector items) {
		// Reads only element 0, which must be a byte array.
		data = (byte[]) items.elementAt(0);
	}

	public final void resetData(byte[] data) {
		this.data = data;
	}

	public final byte[] getData() {
		return data;
	}

}
