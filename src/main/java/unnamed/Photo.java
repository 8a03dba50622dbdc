package unnamed;

/**
 * Data model class for a picture.
 */
public final class Photo implements SizeEstimate {

	/**
	 * Picture's Id.
	 */
	private String id;
	/**
	 * Picture's author.
	 */
	private String author;
	/**
	 * Picture's subject.
	 */
	private String subject;
	/**
	 *  Picture's body.
	 */
	private String body;
	/**
	 * Picture's link.
	 */
	private String link;
	/**
	 * URL for thumbnail picture.
	 */
	private String thumbUrl;
	/**
	 * URL for main picture.
	 */
	private String picUrl;
	/**
	 * Picture's caption.
	 */
	private String caption;
	/**
	 *  Picture's width.
	 */
	private int width;
	/**
	 * Picture's height.
	 */
	private int height;

    @Override
    public int estimatedSize() {
        // Rough size in bytes: a base of 40, plus 40 for each non-null string and 2 bytes per
        // character. For example, id "123" adds 46.
        int size = 32 + 8;
        if (subject != null) {
            size += 40 + subject.length() * 2;
        }
        if (id != null) {
            size += 40 + id.length() * 2;
        }
        if (author != null) {
            size += 40 + author.length() * 2;
        }
        if (body != null) {
            size += 40 + body.length() * 2;
        }
        if (link != null) {
            size += 40 + link.length() * 2;
        }
        if (thumbUrl != null) {
            size += 40 + thumbUrl.length() * 2;
        }
        if (caption != null) {
            size += 40 + caption.length() * 2;
        }
        if (picUrl != null) {
            size += 40 + picUrl.length() * 2;
        }
        return size;
    }

	/**
	 * Set URL for thumbnail picture.
	 * @param thumbUrl URL for thumbnail picture.
	 */
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * Set picture's subject.
	 * @param subject Subject for the picture.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Get picture's caption.
	 * @return Picture's caption, or an empty string if none.
	 */
	public String getCaption() {
		// Caption, author, body and link getters never return null; getId and getPicUrl can.
		if (caption == null) return "";
		return caption;
	}

	/**
	 * Set picture's caption.
	 * @param caption Picture's caption.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Returns picture's Id.
	 * @return Picture's Id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set picture's Id.
	 * @param id Picture's id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Return picture's author.
	 * @return Picture's author.
	 */
	public String getAuthor() {
		if (author==null) return "";
		return author;
	}

	/**
	 * Set picture's author.
	 * @param author Picture's author.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Return picture's body.
	 * @return Picture's body.
	 */
	public String getBody() {
		if (body==null) return "";
		return body;
	}

	/**
	 * Set picture's body.
	 * @param body Picture's body.
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Return picture's link.
	 * @return Picture's link.
	 */
	public String getLink() {
		if (link==null) return "";
		return link;
	}

	/**
	 * Set picture's link.
	 * @param link Picture's link.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Check whether two pictures are equal.
	 * @param obj
	 * @return true if pictures are equal and false otherwise.
	 */
	public boolean equals(Object obj) {
		// Equality rests on id alone. A null id on the other item throws NullPointerException.
		if (obj instanceof Photo) {
			Photo item = (Photo) obj;
			if (item.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return hash code for this object.
	 * @return Hash code for this object.
	 */
	public int hashCode() {
		// Matches equals by hashing the id only, so id must be set before hashing.
		return id.hashCode();
	}

    /**
     * Return height of main image.
     * @return Height of the main image.
     */
    public int getHeight() {
        // Width and height stay 0 until set. ImageLoadCallback compares them to the screen to
        // decide whether to scale.
        return height;
    }

    /**
     * Set height of the main picture.
     * @param height Height of the main picture.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Return width of the main picture.
     * @return Width of the main picture.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set width of the picture.
     * @param width Width of the main picture.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Return URL for main picture.
     * @return URL for main picture.
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Set URL for main picture.
     * @param picUrl URL for main picture.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
