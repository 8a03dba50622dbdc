package unnamed;

/**
 * Miscellaneous system utility methods.
 */
public final class SystemUtils {

	private static int counter = Integer.MIN_VALUE;

	public static void sleep(long millis) {

		try {
			// Interruption is ignored, so the sleep may end early.
			Thread.sleep(millis);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * @return next numeric id
	 */
	public static synchronized int nextId() {
		// Each call advances the counter by two and returns the value between: first
		// Integer.MIN_VALUE + 1, then + 3. Reaching MAX_VALUE restarts at MIN_VALUE, so ids repeat
		// after wrapping.
		if (++counter == Integer.MAX_VALUE) {
			counter = Integer.MIN_VALUE;
		}
		return counter++;
	}

	/**
	 * Returns the value of the specified property queried to the device
	 * 
	 * @param property
	 *            property name
	 * @param defaultValue
	 *            default value in case there is no property with the given key
	 * @return the property value or the default value in case there is no
	 *         property with the given key
	 */
	public static synchronized String getProperty(String property,
			String defaultValue) {

		String val = defaultValue;
		try {
			val = System.getProperty(property);
			// A null property falls back to the default, while an empty string is returned as is.
			// If the lookup throws, val keeps the default.
			if (val == null) {
				val = defaultValue;

			}
		} catch (Throwable e) {

		}
		return val;
	}

}
