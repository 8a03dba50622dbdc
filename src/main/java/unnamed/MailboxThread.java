package unnamed;

import java.util.Vector;

public final class MailboxThread
    implements IntProvider {

    private long id;
    private long startTime;
    private long endTime;
    /**
     * Until set, the state is -1 with an UNKNOWN source.
     */
    private ThreadSource state = new ThreadSource(-1, SourceType.UNKNOWN);
    private Vector entries = new Vector();
    private String label;

    /** Constructor */
    public MailboxThread() {}

    /** From IntProvider */
    public final int count() {
        // Size estimate: 40 base, a label adds 40 + 2 per char, 16 per entry, the state's count,
        // then 8. Example: label "abc" and 2 entries give 40 + 46 + 32 + 8 = 126 plus the state's
        // count.
        return 40 + (label != null ? 40 + (label.length() << 1) : 0) +
            (entries.size() << 4) + state.count() + 8;
    }


    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final ThreadSource getState() {
        return state;
    }

    public final void setState(ThreadSource state) {
        this.state = state;
    }

    /**
     * Returns the live Vector, holding Long values.
     */
    public final Vector getEntries() {
        return entries;
    }

    public final void addEntry(long entry) {
        entries.addElement(new Long(entry));
    }

    public final String getLabel() {
        // A null label is read as empty.
        if (label == null) {
            return "";
        } else {
            return label;
        }
    }

    public final void setLabel(String label) {
        this.label = label;
    }


    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
