/*
 * Parses one cookie string of the form name=value; attr=val; … into its name, value, path, domain
 * and expires parts. It renders them back as a plain name=value; pair, as a $Version=0 string that
 * adds $Path and $Domain when they are set, or as a debug summary.
 */
package unnamed;

public final class Cookie {

	/** The name of the cookie */
	private String name;

	private String value;

	private String expires;

	private String path;

	private String domain;

	/**
	 * Trims the input, takes the first ';' field as the name=value pair, then reads the remaining
	 * fields as attributes. Path, domain and expires are matched ignoring case, an attribute with
	 * an empty value is skipped, and a later repeat overwrites an earlier one.
	 */
	public Cookie(String data) {
		data = data.trim();

		int fieldIndex = 0;
		String field = StringUtil.fieldAt(data, ";", fieldIndex++);
		name = StringUtil.fieldAt(field, "=", 0);
		// The value runs to the end of the field, so "a=b==" gives value "b==".
		value = field.substring(Math.min(name.length() + 1, field.length()));

		while (true) {
			field = StringUtil.fieldAt(data, ";", fieldIndex++).trim();
			String cookieKey = StringUtil.fieldAt(field, "=", 0);
			String cookieValue = StringUtil.fieldAt(field, "=", 1);

			if ("path".equalsIgnoreCase(cookieKey) && !"".equals(cookieValue))
				path = cookieValue;
			else if ("domain".equalsIgnoreCase(cookieKey) && !"".equals(cookieValue))
				domain = cookieValue;
			else if ("expires".equalsIgnoreCase(cookieKey) && !"".equals(cookieValue))
				expires = cookieValue;

			// The loop stops at the first field whose trimmed text or key is empty, so in
			// "a=b;;path=/" the path after the empty field is never read.
			if ("".equals(cookieKey) || "".equals(field))
				break;
		}
	}

	public final String getName() {
		return name;
	}

	public final String toSimpleString() {
		final StringBuffer buf = new StringBuffer();
		buf.append(name).append("=").append(value).append(";");
		return buf.toString();
	}

	/**
	 * Expires is never written here, and a path or domain left null by the constructor is omitted.
	 */
	public final String toVersionedString() {
		final StringBuffer buf = new StringBuffer("$Version=0; ");

		buf.append(name).append("=").append(value).append(";");
		if (path != null)
			buf.append(" $Path=").append(path).append(";");
		if (domain != null)
			buf.append(" $Domain=").append(domain).append(";");
		return buf.toString();
	}

	public final String toString() {
	    return new StringBuffer()
	        .append("Name=").append(name)
	        .append(", Value=").append(value)
	        .append(", Domain=").append(domain)
	        .append(", Path=").append(path)
	        .append(". Expires=").append(expires)
	        .toString();
	}
}
