package unnamed;

import java.util.Hashtable;

/** A result holding user profiles by their user ID, plus raw data. */
public final class UserTable extends ApiResult {

	/** An index of loaded UserProfile objects by their user ID number. */
	private final Hashtable usersById = new Hashtable();

	/** Raw data of this result. */
	private byte[] data;

	/**
	 * Adds a user profile to the table.
	 * @param user A user profile to insert.
	 */
	public final void add(final UserProfile user) {
		// The map is keyed by the user id boxed as a Long. A profile with an existing id replaces
		// the earlier one.
		usersById.put(new Long(user.getUserId()), user);
	}

	/**
	 * This is an index of UserProfile objects by their user ID number.
	 * @return Returns the user table.
	 */
	public final Hashtable getUsersById() {
		// This is the live table, not a copy.
		return this.usersById;
	}

	/**
	 * Get the raw data.
	 */
	public final byte[] getData() {
		return this.data;
	}

	/**
	 * Set the raw data.
	 */
	public final void setData(final byte[] data) {
		this.data = data;
	}
}
