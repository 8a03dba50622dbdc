package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class StreamFilterTable
    extends ApiResult
    implements SizeEstimate {
    /**
     * Keyed by getValue(), so adding a filter with an existing value replaces the earlier one.
     */
    private Hashtable items = new Hashtable();

    /** Constructor */
    public StreamFilterTable() {}

    /**
     * Adds a StreamFilter instance into the container list
     * @param streamFilter StreamFilter
     */
    public final void add(StreamFilter streamFilter) {
        items.put(streamFilter.getValue(), streamFilter);
    }

    /**
     * Returns a StreamFilter object found with given type from the container list
     * @param type String
     * @return StreamFilter The object found
     */
    public final StreamFilter findByType(String type) {
        if (type == null) {
            return null;
        }

        StreamFilter result = null;

        if (type != null) {
            Enumeration e = items.elements();
            StreamFilter filter;
            while (e.hasMoreElements()) {
                filter = (StreamFilter) e.nextElement();
                if (type.equals(filter.getType())) {
                    result = filter;
                    break;
                }

            }
        }

        return result;
    }

    public final int estimatedSize() {
        // Sums the sizes of all stored filters.
        return CollectionUtils.sumSizes(items.elements());
    }

}
