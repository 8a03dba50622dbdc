/*
 * Holds one user's profile fields, giving "" for missing names and status and a bundled default
 * image for a missing photo. Instances order by a lowercased "last first" key that is built once,
 * on first comparison, and estimatedSize sums a rough memory cost per stored string.
 */
package unnamed;

public final class UserProfile extends ApiResult implements SizeEstimate, Ordered {

	private long userId;
	private long lastSeen;
	private String firstName;
	private String lastName;
	private String photoUrl;
	private String statusText;
	private String networkName;
	private String relationship;
	private String gender;
	private String bio;
	private String birthday;
	private String location;
	private String education;
	private String sortKey;
	private String phone;
	private String email;

	private SizedTextFields profilePicture;
	private SizedTextFields largePicture;


	public final String getEmail() {
		return email;
	}

    public final void setEmail(String email) {
    	this.email = email;
    }
    
	public final String getPhone() {
		return phone;
	}

    public final void setPhone(String phone) {
    	this.phone = phone;
    }
	/**
	 * Gets the user's first name.
	 * 
	 * @return The user's first name.
	 */
	public final String getFirstName() {
		if (firstName == null) {
			return "";
		} else {
			return firstName;
		}
	}

	/**
	 * Sets the user's first name.
	 * 
	 * @param name
	 *            The user's first name.
	 */
	public final void setFirstName(String name) {
		// sortKey is built once from the names in buildSortKey and is not rebuilt by this setter.
		firstName = NameValuePair.intern(name);
	}

	/**
	 * Gets the user's last name.
	 * 
	 * @return The user's last name.
	 */
	public final String getLastName() {
		if (lastName == null) {
			return "";
		} else {
			return lastName;
		}
	}
	/**
	 * Sets the user's last name.
	 * 
	 * @param name
	 *            The user's last name.
	 */
	public final void setLastName(String name) {
		lastName = NameValuePair.intern(name);
	}

	public final String getFullName() {
		// Joins with one space and trims, so a missing part leaves no stray space: first "" and
		// last "Smith" gives "Smith". When both are empty, the localized "unknown" string is used
		// instead.
		String fullName = (getFirstName() + " " + getLastName()).trim();

		if("".equals(fullName))
			fullName = Localizer.getInstance().getString("unknown");

		return fullName;
	}

	public final String getPhotoUrl() {
		// Null and empty URLs both fall back to the default square image name.
		if(photoUrl == null || "".equals(photoUrl))
			return "user_default_square.png";
		else
			return photoUrl;
	}

	public final void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public final String getStatusText() {
		if (statusText == null) {
			return "";
		} else {
			return statusText;
		}
	}

	public final void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public final long getLastSeen() {
		return lastSeen;
	}

	public final void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}
	
	public final long getUserId() {
		return userId;
	}
	
	public final void setUserId(long id) {
		userId = id;
	}

	public final void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public final void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public final void setGender(String gender) {
		this.gender = gender;
	}

	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final void setEducation(String education) {
		this.education = education;
	}

	public final void setBio(String bio) {
		this.bio = bio;
	}

	public final void setProfilePicture(SizedTextFields profilePicture) {
		this.profilePicture = profilePicture;
	}

	public final void setLargePicture(SizedTextFields largePicture) {
		this.largePicture = largePicture;
	}

	/**
	 * Cached after the first call as last name, a space, then first name, both lowercased, so "Ann
	 * Lee" sorts as "lee ann"; later name changes do not refresh it.
	 */
	private String buildSortKey() {
		if (sortKey == null) {
			sortKey = new StringBuffer().append(getLastName().toLowerCase()).append(" ").append(getFirstName().toLowerCase()).toString();
		}
		return sortKey;
	}

	/*
	 * Estimates the memory occupied by this instance, in bytes.
	 */
	public final int estimatedSize() {
		// Each non-null string counts 40 bytes plus two bytes per char (length<<1), so a 5-char
		// first name adds 40+10=50. The pictures report their own size, the fixed part is 32+8,
		// and sortKey counts only once it has been built.
		return    32 +
		    (firstName == null ? 0 : (40 + (firstName.length()<<1))) +
		    (lastName == null ? 0 : (40 + (lastName.length()<<1))) +
		    (photoUrl == null ? 0 : (40 + (photoUrl.length()<<1))) +
		    (statusText == null ? 0 : (40 + (statusText.length()<<1))) +
		    (networkName == null ? 0 : (40 + (networkName.length()<<1))) +
		    (relationship == null ? 0 : (40 + (relationship.length()<<1))) +
		    (gender == null ? 0 : (40 + (gender.length()<<1))) +
		    (bio == null ? 0 : (40 + (bio.length()<<1))) +
		    (birthday == null ? 0 : (40 + (birthday.length()<<1))) +
		    (location == null ? 0 : (40 + (location.length()<<1))) +
		    (education == null ? 0 : (40 + (education.length()<<1))) +
		    (sortKey == null ? 0 : (40 + (sortKey.length()<<1))) +
		    (profilePicture == null ? 0 : profilePicture.estimatedSize()) +
		    (largePicture == null ? 0 : largePicture.estimatedSize()) +
		    (phone == null ? 0 : (40 + (phone.length()<<1))) +
		    (email == null ? 0 : (40 + (email.length()<<1))) +
		    8;	//	8 == 32 - 24
	}

	/**
	 * Casts other to UserProfile, so comparing with any other Ordered type throws
	 * ClassCastException; the order is String.compareTo on the sort keys, case-insensitive only
	 * through their lowercasing.
	 */
	public final int compareWith(Ordered other) {
		return buildSortKey().compareTo(((UserProfile) other).buildSortKey());
	}
}
