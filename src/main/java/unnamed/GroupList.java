package unnamed;

import java.util.Hashtable;

public final class GroupList extends ApiResult implements SizeEstimate {
    private Hashtable groups = new Hashtable();

    public final void addGroup(Group group) {
        // Keyed by group id, so adding a group with an id already present replaces the earlier
        // group.
        this.groups.put(new Long(group.getId()), group);
    }

    public final Hashtable getGroups() {
        return this.groups;
    }

    public final int estimatedSize() {
        return CollectionUtils.sumSizes(this.groups.elements());
    }
}
