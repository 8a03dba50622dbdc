/*
 * Holds one stream filter's texts and numeric sort key, with fields starting as empty strings and
 * 0. It is filled through setters and then ranked against other filters and sized for memory
 * accounting.
 */
package unnamed;

public final class StreamFilter implements SizeEstimate, Ordered {
    private long sortKey = 0;
    private String filterKey = "";
    private String iconUrl = "";
    private String name = "";
    private String type = "";
    private String value = "";

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getFilterKey() {
        return this.filterKey;
    }

    public final void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Orders by sort key, highest first: this key 5 against 9 gives 1, 9 against 5 gives -1. An
     * argument that is not a StreamFilter throws ClassCastException.
     */
    public final int compareWith(Ordered ordered) {
        long otherKey = ((StreamFilter) ordered).sortKey;

        if (this.sortKey == otherKey) {
            return 0;
        }

        if (this.sortKey < otherKey) {
            return 1;
        }

        return -1;
    }

    /**
     * Counts the icon URL, filter key and name at 2 bytes per char, but not type or value. An
     * empty filter gives 148, and the name "News" adds 8.
     */
    public final int estimatedSize() {
        return 60 + (this.iconUrl.length() << 1)
                + 40 + (this.filterKey.length() << 1)
                + 40 + (this.name.length() << 1) + 8;
    }
}
