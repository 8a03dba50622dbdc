package unnamed;

import java.util.Vector;

public abstract class ContentItem {

    private String name;
    private StoreType type;

    public ContentItem() {
    }

    public ContentItem(String name, StoreType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Gives "label:name". It needs the two-argument constructor, because the no-argument one
     * leaves type null.
     */
    public String getQualifiedName() {
        StringBuffer buf = new StringBuffer();
        buf.append(this.type.getLabel());
        buf.append(":");
        buf.append(this.name);
        return buf.toString();
    }

    public abstract Vector getItems();

    public abstract void setItems(Vector items);
}
