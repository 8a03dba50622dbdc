package unnamed;

import java.util.Vector;

public final class MailboxThread
    implements SizeEstimate {

    private long id;
    private long unread;
    private long updatedTime;
    /**
     * Until set, the source is id -1 of UNKNOWN type.
     */
    private ThreadSource source = new ThreadSource(-1, SourceType.UNKNOWN);
    private Vector recipients = new Vector();
    private String subject;

    /** Constructor */
    public MailboxThread() {}

    /** From SizeEstimate */
    public final int estimatedSize() {
        // Size estimate: 40 base, a subject adds 40 + 2 per char, 16 per recipient, the source's
        // estimate, then 8. Example: subject "abc" and 2 recipients give 40 + 46 + 32 + 8 = 126 plus
        // the source's estimate.
        return 40 + (subject != null ? 40 + (subject.length() << 1) : 0) +
            (recipients.size() << 4) + source.estimatedSize() + 8;
    }


    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final ThreadSource getSource() {
        return source;
    }

    public final void setSource(ThreadSource source) {
        this.source = source;
    }

    /**
     * Returns the live Vector, holding Long values.
     */
    public final Vector getRecipients() {
        return recipients;
    }

    public final void addRecipient(long recipient) {
        recipients.addElement(new Long(recipient));
    }

    public final String getSubject() {
        // A null subject is read as empty.
        if (subject == null) {
            return "";
        } else {
            return subject;
        }
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }


    public final long getUnread() {
        return unread;
    }

    public final void setUnread(long unread) {
        this.unread = unread;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

}
