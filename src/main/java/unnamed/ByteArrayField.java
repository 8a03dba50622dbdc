/*
 * Holds one byte array as a content item of type fdType and hands it to generic code as a
 * one-element Vector. getItems wraps the array and setItems reads element 0 back.
 */
package unnamed;

import java.util.Vector;

public final class ByteArrayField extends ContentItem {
    private byte[] data;

    public ByteArrayField(String name) {
        super(name, StoreType.fdType);
    }

    public ByteArrayField(String name, byte[] data) {
        super(name, StoreType.fdType);
        this.data = data;
    }

    public final Vector getItems() {
        Vector items = new Vector();
        items.addElement(this.data);
        return items;
    }

    public final void setItems(Vector items) {
        this.data = (byte[])items.elementAt(0);
    }

    public final byte[] getData() {
        return this.data;
    }
}
