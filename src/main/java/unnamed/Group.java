package unnamed;

public final class Group implements SizeEstimate {
	private long id;
	private String name, picSmall;

	/**
	 * Estimated memory footprint: 16 fixed, plus 40 and 2 bytes per char for each non-null string.
	 * A 5-char name with no picture URL gives 8 + 50 + 8 = 66.
	 */
	public final int estimatedSize() {
		return 8
				+ (name != null ? 40 + (name.length() << 1) : 0)
				+ (picSmall != null ? 40 + (picSmall.length() << 1) : 0)
				+ 8;
	}
	
	
	/* Getters & Setters */
	
	
	

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getName() {
		return name == null ? "" : name;
	}

	public final void setName(String name) {
		// Only the name is interned through NameValuePair; the picture URL is stored as given.
		this.name = NameValuePair.intern(name);
	}

	public final String getPicSmall() {
		return picSmall == null ? "" : picSmall;
	}

	public final void setPicSmall(String picSmall) {
		this.picSmall = picSmall;
	}	
}
