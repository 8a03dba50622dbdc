package unnamed;

public final class Album implements IntProvider, Ordered {
    
    private String url;
    private String title;
    private String preview;
    private String description;
    private String author;
    private String tag;
    private String notes;
    private long createdTime;
    private long modifiedTime;
    
    public Album() {
        this.createdTime = 0L;
        this.modifiedTime = 0L;
    }
    
    /**
     * Calcula el tamaño a ocupar en memoria del objecto.
     */
    public final int count() {
        // This is an estimate: 32 + 8 bytes fixed, plus 40 + 2 bytes per char for each non-null
        // string. For example, a 10-char url alone gives 32 + 40 + 20 + 8 = 100.
        int n = 32;
        if(this.url != null) {
            n += 40 + (this.url.length() << 1);
        }
        if(this.preview != null) {
            n += 40 + (this.preview.length() << 1);
        }
        if(this.description != null) {
            n += 40 + (this.description.length() << 1);
        }
        if(this.author != null) {
            n += 40 + (this.author.length() << 1);
        }
        if(this.tag != null) {
            n += 40 + (this.tag.length() << 1);
        }
        if(this.notes != null) {
            n += 40 + (this.notes.length() << 1);
        }
        if(this.title != null) {
            n += 40 + (this.title.length() << 1);
        }
        return n + 8;
    }
    
    /**
     * @return String URL
     */
    public final String getUrl() {
        return this.url;
    }
    
    /**
     * @param url String URL
     */
    public final void setUrl(final String url) {
        this.url = url;
    }
    
    /**
     * @return String Title
     */
    public final String getTitle() {
        return this.title;
    }
    
    /**
     * @param title String Title
     */
    public final void setTitle(final String title) {
        this.title = title;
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
     * @param tag String Tag
     */
    public final void setTag(final String tag) {
        this.tag = tag;
    }
    
    /**
     * @param author String Autor
     */
    public final void setAuthor(final String author) {
        this.author = author;
    }
    
    
    public final long getModifiedTime() {
        return this.modifiedTime;
    }
    
    /**
     * @param lastSeen Modified Time
     */
    public final void setModifiedTime(final long lastSeen) {
        this.modifiedTime = lastSeen;
    }
    
    /**
     * @return String Vista previa
     */
    public final String getPreview() {
        // This never returns null. A missing preview reads as "".
        if(this.preview == null) {
            return "";
        }
        return this.preview;
    }
    
    /**
     * @param s String Vista previa
     */
    public final void setPreview(final String s) {
        // The preview is interned through NameValuePair, as are the notes.
        this.preview = NameValuePair.intern(s);
    }
    
    public final long getCreatedTime() {
        return this.createdTime;
    }
    
    /**
     * @param createdTime Created Time
     */
    public final void setCreatedTime(final long createdTime) {
        this.createdTime = createdTime;
    }
    
    /**
     * @param s String Las Notas
     */
    public final void setNotes(final String s) {
        this.notes = NameValuePair.intern(s);
    }
    
    public final int compareWith(final Ordered ordered) {
        // The result is positive when the other record was modified later, so the newest record
        // sorts first.
        final long other = ((Album)ordered).modifiedTime;
        return other > this.modifiedTime ? 1 : (other < this.modifiedTime ? -1 : 0);
    }
}
