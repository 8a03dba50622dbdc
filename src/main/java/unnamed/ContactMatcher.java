package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Rebuilds the stored friend-to-phone mapping by matching friends against the device contacts.
 */
public final class ContactMatcher implements Runnable {

	/**
	 * Keys are a lowercased "first last" or a lowercased e-mail address. The value is the
	 * contact's first phone number.
	 */
	private Hashtable contactsByKey; // "name"->"phone"
	private FriendCacheStore contactStore;

	// The singleton instance
	private static ContactMatcher instance;

	private ContactMatcher() {
		contactsByKey = new Hashtable();
	}

	public static ContactMatcher getInstance() {
		if (instance == null) {
			instance = new ContactMatcher();
		}

		return instance;
	}

	public void run() {
		// Erase the old mapping for inserting the new one
		RecordStoreManager.getInstance().deleteStore(StoreType.fcType, "FCData");

		int totalFriends = 0;
		int matchingFriends = 0;
		Exception error = null;
		boolean fail = false;

		if (contactsByKey != null) {
			contactsByKey.clear();
		}
		contactStore = null;

		// The friend copy and the whole contact scan run while holding the large memory mutex.
		synchronized (Facebook.LARGE_MEMORY_MUTEX) {
			ContactList contacts = null;

			try {
				UserTable friends = FacebookManager.getInstance().copyFriends();
				Hashtable friendsById = friends.getUsersById();
				Enumeration e = friendsById.elements();

				contacts = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
				Enumeration ce = contacts.items();

				// Build the mappings
	order:
				while (ce.hasMoreElements()) {
					try {
						Contact contact = (Contact)ce.nextElement();
						String first=null, last=null, email=null, phone=null;

						// Only the first phone number (index 0) is used.
						if (contacts.isSupportedField(Contact.TEL)) {
							phone = contact.getString(Contact.TEL, 0);
						}

						if (isBlank(phone)) {
							// We need the phone number or we are useless
							continue order;
						}

						if (contacts.isSupportedField(Contact.NAME_GIVEN)) {
							try {
								first = contact.getString(Contact.NAME_GIVEN, 0);
							} catch (Exception nofn) {}     // None to read
						}

						if (contacts.isSupportedField(Contact.NAME_FAMILY)) {
							try {
								last = contact.getString(Contact.NAME_FAMILY, 0);
							} catch (Exception nofn) {}     // None to read
						}

						// Fall back to the structured name for the missing parts
						if (contacts.isSupportedField(Contact.NAME) && (first == null || last == null)) {
							try {
								String[] name = contact.getStringArray(Contact.NAME, 0);
								if (first == null) first = name[Contact.NAME_GIVEN];
								if (last == null) last = name[Contact.NAME_FAMILY];
							} catch (Exception nofn) {}     // Nothing to read from here either
						}

						// Map the full name to the phone number
						if (!isBlank(first) && !isBlank(last)) {
							// A later contact with the same name or e-mail replaces the earlier
							// one's phone.
							contactsByKey.put(first.toLowerCase() + " " + last.toLowerCase(), phone);
						}

						// Map the e-mail address too
						if (contacts.isSupportedField (Contact.EMAIL)) {
							email=null;
							try {
								email = contact.getString(Contact.EMAIL, 0);
							} catch (Exception nonick) {}   // No e-mail address
							if (!isBlank(email)) {
								email = email.toLowerCase();
								contactsByKey.put(email, phone);
							}
						}
					} catch (Exception ce2) {
						// Skip an unreadable contact
					}
				}

				// Do the matching
				String phone = null;
				UserProfile friend;
				totalFriends = friendsById.size();
				// Tries the full name first, then the lowercased e-mail address, which can match
				// either a "first last" key or an e-mail key.
				while (e.hasMoreElements()) {
					friend = (UserProfile)e.nextElement();
					phone = null;
					if (friend.getFirstName() != null && friend.getLastName() != null) {
						// Check name
						phone = (String)this.contactsByKey.get(friend.getFirstName().toLowerCase() + " " + friend.getLastName().toLowerCase());
					}
					if (phone == null) {
						// Check the rest
						if (friend.getEmail() != null) {
							phone = (String)this.contactsByKey.get(friend.getEmail().toLowerCase());
						}

					}

					if (phone != null) {
						friend.setPhone(phone);
						long uid = friend.getUserId();
						// The store is created only on the first match, so a run with no matches
						// saves nothing.
						if (this.contactStore == null) {
							loadContactStore();
						}
						this.contactStore.store(new Long(uid), phone);
						matchingFriends++;
					}
				}
			} catch (Exception e2) {
				fail = true;
				error = e2;
				Facebook.error(e2.getMessage(), e2, this, false);
			} finally {
				try {
					// The list is closed on success and on failure.
					if (contacts != null) contacts.close();
				} catch (PIMException  p) {}
			}

			if (this.contactStore != null) {
				RecordStoreManager.getInstance().save(this.contactStore);
			}
		}

		if (fail == false) {
			// Shows matched over total, for example 3 of 40 friends gives "3/40".
			Facebook.getCanvas().showPopup(Localizer.getInstance().getStringWithArg("POPUP:matching_finished", matchingFriends + "/" + totalFriends), 10000L, 10000L);
		} else {
			Facebook.getCanvas().showPopup(error + " " + error.getMessage(), 15000L, 15000L);
		}
	}

	private static boolean isBlank(String s) {
		return s==null || "".equals(s);
	}

	private void loadContactStore() {
		this.contactStore = (FriendCacheStore) 
				RecordStoreManager.getInstance().loadRecords(StoreType.fcType, 
						"FCData");
		if (this.contactStore == null) {
			// We need to create it
			this.contactStore = new FriendCacheStore();
		}
	}

	/**
	 * Returns what the store holds for uid, which run() fills with the matched phone number. The
	 * store is loaded on first use.
	 */
	public String lookupPhone(long uid) {
		if (this.contactStore == null) {
			loadContactStore();
		}

		return this.contactStore.lookup(new Long(uid));
	}
}
