package unnamed;

import java.util.Hashtable;

public final class GroupList extends ApiResult implements SizeEstimate {
    private Hashtable groups = new Hashtable();

    public final void addGroup(Group record) {
        // Keyed by record id, so adding a record with an id already present replaces the earlier
        // record.
        this.groups.put(new Long(record.getId()), record);
    }

    public final Hashtable getGroups() {
        return this.groups;
    }

    public final int estimatedSize() {
        return CollectionUtils.sumSizes(this.groups.elements());
    }
}
