package unnamed;

public final class Group implements IntProvider {
	private long _id;
	private String _name, _value;

	/**
	 * Estimated memory footprint: 16 fixed, plus 40 and 2 bytes per char for each non-null string.
	 * A 5-char name with no value gives 8 + 50 + 8 = 66.
	 */
	public final int count() {
		return 8
				+ (_name != null ? 40 + (_name.length() << 1) : 0)
				+ (_value != null ? 40 + (_value.length() << 1) : 0)
				+ 8;
	}
	
	
	/* Getters & Setters */
	
	
	

	public final long getId() {
		return _id;
	}

	public final void setId(long id) {
		_id = id;
	}

	public final String getPrimary() {
		return _name == null ? "" : _name;
	}

	public final void setPrimary(String nickname) {
		// Only the name is interned through NameValuePair; the value is stored as given.
		this._name = NameValuePair.intern(nickname);
	}

	public final String getSecondary() {
		return _value == null ? "" : _value;
	}

	public final void setSecondary(String url) {
		_value = url;
	}	
}
