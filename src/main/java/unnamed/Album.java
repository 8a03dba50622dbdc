package unnamed;

public final class Album implements SizeEstimate, Ordered {
    
    private String aid;
    private String coverPid;
    private String name;
    private String description;
    private String location;
    private String link;
    private String visible;
    private long size;
    private long modifiedTime;
    
    public Album() {
        this.size = 0L;
        this.modifiedTime = 0L;
    }
    
    /**
     * Calcula el tamaño a ocupar en memoria del objecto.
     */
    public final int estimatedSize() {
        // This is an estimate: 32 + 8 bytes fixed, plus 40 + 2 bytes per char for each non-null
        // string. For example, a 10-char aid alone gives 32 + 40 + 20 + 8 = 100.
        int size = 32;
        if(this.aid != null) {
            size += 40 + (this.aid.length() << 1);
        }
        if(this.name != null) {
            size += 40 + (this.name.length() << 1);
        }
        if(this.description != null) {
            size += 40 + (this.description.length() << 1);
        }
        if(this.location != null) {
            size += 40 + (this.location.length() << 1);
        }
        if(this.link != null) {
            size += 40 + (this.link.length() << 1);
        }
        if(this.visible != null) {
            size += 40 + (this.visible.length() << 1);
        }
        if(this.coverPid != null) {
            size += 40 + (this.coverPid.length() << 1);
        }
        return size + 8;
    }
    
    /**
     * @return String album id
     */
    public final String getAid() {
        return this.aid;
    }
    
    /**
     * @param aid String album id
     */
    public final void setAid(final String aid) {
        this.aid = aid;
    }
    
    /**
     * @return String id of the cover photo
     */
    public final String getCoverPid() {
        return this.coverPid;
    }
    
    /**
     * @param coverPid String id of the cover photo
     */
    public final void setCoverPid(final String coverPid) {
        this.coverPid = coverPid;
    }
    
    /**
     * @return String Descripción
     */
    public final String getDescription() {
        // This never returns null. A missing description reads as "".
        if(this.description == null) {
            return "";
        }
        return this.description;
    }
    
    /**
     * @param description String Descripción
     */
    public final void setDescription(final String description) {
        this.description = description;
    }
    
    /**
     * @param link String link
     */
    public final void setLink(final String link) {
        this.link = link;
    }
    
    /**
     * @param location String location
     */
    public final void setLocation(final String location) {
        this.location = location;
    }
    
    
    public final long getModifiedTime() {
        return this.modifiedTime;
    }
    
    /**
     * @param modifiedTime Modified Time
     */
    public final void setModifiedTime(final long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
    
    /**
     * @return String name
     */
    public final String getName() {
        // This never returns null. A missing name reads as "".
        if(this.name == null) {
            return "";
        }
        return this.name;
    }
    
    /**
     * @param name String name
     */
    public final void setName(final String name) {
        // The name is interned through NameValuePair, as is the visible setting.
        this.name = NameValuePair.intern(name);
    }
    
    public final long getSize() {
        return this.size;
    }
    
    /**
     * @param size Number of photos
     */
    public final void setSize(final long size) {
        this.size = size;
    }
    
    /**
     * @param visible String visible setting
     */
    public final void setVisible(final String visible) {
        this.visible = NameValuePair.intern(visible);
    }
    
    public final int compareWith(final Ordered ordered) {
        // The result is positive when the other record was modified later, so the newest record
        // sorts first.
        final long otherTime = ((Album)ordered).modifiedTime;
        return otherTime > this.modifiedTime ? 1 : (otherTime < this.modifiedTime ? -1 : 0);
    }
}
