package unnamed;

/**
 * This class stores HTTP header name-value pairs.
 */
public class NameValuePair {

	/** A header name. */
	private String name;

	/** The header value. */
	private String value;

	/** Empty constructor. */
	public NameValuePair() {}

	/**
	 * Interns a string for memory conservation.
	 * @param str String to intern
	 * @return The interned string, or the original value if it is null.
	 */
	public static String intern(final String str) {
		// instanceof is false for null, so null passes through. Equal non-null strings come back
		// as one shared instance.
		return (str instanceof String) ? str.intern() : str;
	}

	/**
	 * @param name
	 * @param value
	 */
	public NameValuePair(final String name, final String value) {
		super();
		this.name = name;
		this.value = value;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The pair as an HTTP header line, "name: value" and CRLF.
	 */
	public byte[] toBytes() {
		return new StringBuffer().append(name).append(": ").append(value)
				.append("\r\n").toString().getBytes();
	}
}
