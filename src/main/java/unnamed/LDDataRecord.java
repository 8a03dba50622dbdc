package unnamed;

import java.util.Vector;

public final class LDDataRecord
    extends ContentItem {

    private String sessionKey;
    private String secret = "YOUR_APP_SECRET";
    private long uid;
    private long expires;

    public LDDataRecord() {
        super("LDData", StoreType.ldType);
    }

    /**
     * Copies the session key, secret, uid and expiry time of the session.
     */
    public LDDataRecord(SessionData session) {
        super("LDData", StoreType.ldType);
        this.sessionKey = session.getSessionKey();
        this.secret = session.getSecret();
        this.uid = session.getUid();
        this.expires = session.getExpires();
    }

    /**
     * The order is fixed: sessionKey, secret, uid, expires, encoded in the default charset.
     * setItems reads the same indexes, and sessionKey must be non-null here.
     */
    public final Vector getItems() {
        Vector items = new Vector();
        items.addElement(sessionKey.getBytes());
        items.addElement(secret.getBytes());
        items.addElement(Long.toString(uid).getBytes());
        items.addElement(Long.toString(expires).getBytes());

        return items;
    }

    public final void setItems(Vector items) {
        sessionKey = new String((byte[])items.elementAt(0));
        // If the secret cannot be read, the previous value is kept.
        try {
            secret = new String((byte[])items.elementAt(1));
        } catch (Exception ex){
        }
        // Both values must be decimal longs, or NumberFormatException propagates.
        uid = Long.parseLong(new String((byte[])items.elementAt(2)));
        expires = Long.parseLong(new String((byte[])items.elementAt(3)));
    }

    public final SessionData toSession() {
        SessionData session = new SessionData();
        session.setSessionKey(sessionKey);
        session.setSecret(secret);
        session.setUid(uid);
        session.setExpires(expires);
        return session;
    }

}
