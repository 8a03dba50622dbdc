package unnamed;

import java.util.Vector;

public abstract class ContentItem {

    private String name;
    private StoreType factory;

    public ContentItem() {
    }

    public ContentItem(String name, StoreType factory) {
        this.name = name;
        this.factory = factory;
    }

    /**
     * Gives "label:name". It needs the two-argument constructor, because the no-argument one
     * leaves factory null.
     */
    public String getQualifiedName() {
        StringBuffer buf = new StringBuffer();
        buf.append(this.factory.getLabel());
        buf.append(":");
        buf.append(this.name);
        return buf.toString();
    }

    public abstract Vector getItems();

    public abstract void setItems(Vector items);
}
