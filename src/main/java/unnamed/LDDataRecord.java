package unnamed;

import java.util.Vector;

public final class LDDataRecord
    extends ContentItem {

    private String userId;
    private String hash = "YOUR_APP_SECRET";
    private long createdAt;
    private long updatedAt;

    public LDDataRecord() {
        super("LDData", FolderType.ldType);
    }

    /**
     * Mapping: session key to userId, secret to hash, uid to createdAt, expires to updatedAt.
     */
    public LDDataRecord(SessionData settings) {
        super("LDData", FolderType.ldType);
        this.userId = settings.getSessionKey();
        this.hash = settings.getSecret();
        this.createdAt = settings.getUid();
        this.updatedAt = settings.getExpires();
    }

    /**
     * The order is fixed: userId, hash, createdAt, updatedAt, encoded in the default charset.
     * setItems reads the same indexes, and userId must be non-null here.
     */
    public final Vector getItems() {
        Vector items = new Vector();
        items.addElement(userId.getBytes());
        items.addElement(hash.getBytes());
        items.addElement(Long.toString(createdAt).getBytes());
        items.addElement(Long.toString(updatedAt).getBytes());

        return items;
    }

    public final void setItems(Vector items) {
        userId = new String((byte[])items.elementAt(0));
        // If the hash cannot be read, the previous value is kept.
        try {
            hash = new String((byte[])items.elementAt(1));
        } catch (Exception ex){
        }
        // Both values must be decimal longs, or NumberFormatException propagates.
        createdAt = Long.parseLong(new String((byte[])items.elementAt(2)));
        updatedAt = Long.parseLong(new String((byte[])items.elementAt(3)));
    }

    public final SessionData toSettings() {
        SessionData settings = new SessionData();
        settings.setSessionKey(userId);
        settings.setSecret(hash);
        settings.setUid(createdAt);
        settings.setExpires(updatedAt);
        return settings;
    }

}
