package unnamed;

import java.util.Hashtable;

public final class GroupTable extends ApiResult implements SizeEstimate {
    private Hashtable messages = new Hashtable();

    public final void addGroup(Group record) {
        // Keyed by record id, so adding a record with an id already present replaces the earlier
        // record.
        this.messages.put(new Long(record.getId()), record);
    }

    public final Hashtable getGroups() {
        return this.messages;
    }

    public final int count() {
        return CollectionUtils.sumSizes(this.messages.elements());
    }
}
