/*
 * Holds one byte array as a mailbox-typed stored item; getItems wraps it in a one-element Vector,
 * and setItems reads it back.
 */
package unnamed;

import java.util.Vector;

public final class MailboxFolderRecord extends ContentItem {
	
	private byte[] data;
	
	public MailboxFolderRecord(final String name) {
		super(name, StoreType.mbType);
	}
	
	public MailboxFolderRecord(final String name, final byte[] data) {
		super(name, StoreType.mbType);
		this.data = data;
	}
	
	public final Vector getItems() {
		final Vector items = new Vector();
		items.addElement(this.data);
		
		return items;
	}

	public final void setItems(final Vector items) {
		// Element 0 must be a byte array.
		this.data = (byte[])items.elementAt(0);
	}

	public final byte[] getBytes() {
		return data;
	}
}
