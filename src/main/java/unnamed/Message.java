/*
 * Holds one message's cid, sender id, text, time and xid, filled in through setters. It reports an
 * estimated memory size and orders itself by time for sorting.
 */
package unnamed;

public final class Message implements SizeEstimate, Ordered {
    private String cid;
    private long time;
    private String xid;
    private long from;
    private String text;

    // Rough memory footprint estimate in bytes.
    public final int estimatedSize() {
        // The estimate is a fixed 32 plus 8, plus 40 and two bytes per character when text is
        // present. A 10-character text gives 32+60+8=100, and null text gives 40.
        return 32 + (this.text != null?40 + (this.text.length() << 1):0) + 8;
    }

    public final String getCid() {
        return this.cid;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final long getFrom() {
        return this.from;
    }

    public final void setFrom(long from) {
        this.from = from;
    }

    public final String getText() {
        // Null text reads back as an empty string here, while toString prints it as null.
        return this.text == null?"":this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setXid(String xid) {
        this.xid = xid;
    }

    public final String toString() {
        return "cid=" + this.cid + " from=" + this.from + " text=" + this.text + " time=" + this.time + " xid=" + this.xid;
    }

    /**
     * Orders by time, earliest first, with equal times comparing as 0. Comparing instead of
     * subtracting avoids long-to-int overflow. Passing a non-Message throws ClassCastException.
     */
    public final int compareWith(Ordered other) {
        long ownTime = this.time;
        long otherTime = ((Message)other).time;
        if (otherTime == ownTime) {
            return 0;
        } else {
            return ownTime > otherTime?1:-1;
        }
    }
}
