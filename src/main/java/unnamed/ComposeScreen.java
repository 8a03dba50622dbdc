package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This form handles user input for writing a message.
 */
public final class ComposeScreen extends ListView 
	implements ResourceListener {

	/** True if this is a new message thread. */
	private boolean isNew = false;

	/** A vector of ProfileMenu objects. */
	private final Vector recipients = new Vector();

	/** The user profile of the thread to post to (may be null). */
	private UserProfile thread;

	/** The subject line text field. */
	private final SendCommandItem subjectField =
		new SendCommandItem(Localizer.getInstance().getString("Subject"), 1);
	
	/** The message body text field. */
	private final SendCommandItem messageField = 
		new SendCommandItem(Localizer.getInstance().getString("Message"), 4);
	
	/**
	 * Set to true when a post is currently in process.
	 */
	private boolean posting;
	
	/**
	 * A public constructor.
	 * @param userId The user ID of the recipient.
	 */
	public ComposeScreen(final long userId) {
		// this() marks the screen as new and caps the subject before the recipient is resolved.
		this();
		
		ListItem profItem;
		// A user found in the overlay view is toggled and becomes a recipient. Otherwise the
		// user's profile becomes the thread target.
		if ((profItem = Facebook.getCanvas().getOverlayView().findItemById(userId)) != null) {
			profItem.setToggled(true);
			this.recipients.addElement(profItem);
		} else {
			this.thread = FacebookManager.getInstance().getUser(userId);
		}
	}
	
	/**
	 * Default constructor.
	 */
	public ComposeScreen() {
		super(false, "blank_topbar.png", Localizer.getInstance().getString("TITLE:New message"));

		this.isNew = true;
		
		subjectField.setEnabled(true);
		// The subject is capped at 100 characters.
		subjectField.setMaxLength(100);
	}

	/**
	 * Builds the contents of this form.
	 */
	public final Widget getCanvas() {
		final ScrollBar sticky = new ScrollBar(Facebook.getCanvas().getViewManager());
		
		// Items are rebuilt on every call. The subject and message fields are the same objects
		// each time, so their text survives a rebuild.
		reset();
		if (this.isNew) {
			// The To row, the remove rows and the add row appear only for new messages.
			addItem(new RecipientField(this, SystemUtils.nextId(), null, Localizer.getInstance().getString("To"), 
				"", null, null, true, null, null, 0));
			
			if (this.thread != null) {
				addItem(new RemoveItem(this.thread, this));
			}
			
			for (int i = 0; i < this.recipients.size(); i++) {
				addItem(new RemoveItem((ProfileMenu)this.recipients.elementAt(i), this));
			}
			
			addItem(new AddRecipientItem(this));
		}
		addItem(this.subjectField);
		addItem(this.messageField);
		// With recipients present, focus goes to the subject. If the subject already has text, the
		// later call moves focus to the message.
		if (this.recipients.size() > 0) {
			selectItem(this.subjectField);
		}
		if (this.subjectField.getText().length() > 0) {
			selectItem(this.messageField);
		}
		
		return sticky;
	}

	/**
	 * Sets the recipient list to be used for this posting.
	 * @param recipientList A vector of ProfileMenu objects.
	 */
	public final void setRecipients(final Vector recipientList) {
		// The existing vector is refilled instead of being replaced, so references from
		// getRecipients() stay current.
		this.recipients.removeAllElements();
		for (Enumeration e = recipientList.elements(); e.hasMoreElements(); ) {
			this.recipients.addElement(e.nextElement());
		}
	}

	/**
	 * A vector of ProfileMenu objects.
	 * @return Returns the recipients.
	 */
	public final Vector getRecipients() {
		return recipients;
	}

	/**
	 * Removes a recipient name from the list.
	 */
	public final void removeRecipient() {
		// The selected item must be a RemoveItem, or the cast throws.
		final RemoveItem rem = (RemoveItem)getSelected();
		
		// Find item to remove.
		if (rem.getProfileMenu() != null) {
			// A RemoveItem with a profile removes that recipient. One without a profile stands for
			// the thread target, which is cleared.
			rem.getProfileMenu().setToggled(false);
			this.recipients.removeElement(((RemoveItem)getSelected()).getProfileMenu());
		} else {
			this.thread = null;
		}

		removeItem(rem);
		Facebook.getCanvas().relayoutRows();
	}

	/**
	 * Sends the currently composed message.
	 */
	public final void send() {
		// Sends are ignored while a post is in flight.
		if (this.posting) {
			return;
		}
		
		boolean valid = true;
		
		// check validity
		if (this.thread == null &&
			(this.recipients == null || this.recipients.size() == 0)) {
			Facebook.getCanvas().showPopup(Localizer.getInstance().getString("error_post_no_recipients"), 
					3000L, 9999999L);
			valid = false;
		} else if (this.subjectField.getText().equals("")) {
			Facebook.getCanvas().showPopup(Localizer.getInstance().getString("error_post_no_subject"), 
					3000L, 9999999L);
			valid = false;
		} else if (this.messageField.getText().equals("")) {
			Facebook.getCanvas().showPopup(Localizer.getInstance().getString("error_post_no_message"), 
					3000L, 9999999L);
			valid = false;
		}
		
		// submit
		if (valid) {
			// posting is set before the request, so repeated Send commands are ignored until
			// notifyResourceAvailable runs.
			this.posting = true;
			final FacebookManager manager = FacebookManager.getInstance();
			final String subject = this.subjectField.getText();
			final String message = this.messageField.getText();
			
			// collect the recipient ids
			final Vector ids = new Vector();
			// The thread user id goes first, followed by the recipients in list order.
			if (this.thread != null) {
				ids.addElement(new Long(this.thread.getUserId()));
			}
			if (this.recipients != null) {
				for (int i = 0; i < this.recipients.size(); i++) {
					ids.addElement(new Long(((ProfileMenu)this.recipients.elementAt(i)).getUserId()));
				}
			}
			
			manager.sendNewMessage(subject, message, ids, this);
			Facebook.getCanvas().showPopup(Localizer.getInstance().getString("posting_new_message"),
					9999999L, 9999999L);
		}
	}

	/**
	 * (non-Javadoc)
	 * @see ResourceListener#notifyResourceAvailable(java.lang.Object)
	 */
	public final void notifyResourceAvailable(final Object apiResult) {
		// posting is cleared on both success and failure, so a failed send can be retried.
		this.posting = false;
		final ApiResult result = (ApiResult)apiResult;
		
		if (result.isSuccess()) {
			FacebookManager.getInstance().loadFolder(this, "OUTBOX");
			Facebook.getCanvas().showPopup(Localizer.getInstance().getString("posting_done"), 
					3000L, 9999999L);
			
			// Event -3 pops views, as handled in ViewStackEvent.
			GameScreen.postEvent(-3);
		} else {
			final ResponseError error = result.getError();
			Facebook.getCanvas().showPopup(error.getErrorMessage(), 3000L, 9999999L);
		}
	}
	
	public final boolean isPosting() {
		return posting;
	}
	
	/**
	 * Clears the selection state of all recipients.
	 */
	public final void deselectAll() {
		for (int i = 0; i < this.recipients.size(); i++) {
			((ProfileMenu)this.recipients.elementAt(i)).setToggled(false);
		}
	}
	
	/**
	 * Clears the recipient selections and goes back.
	 */
	public final void goBack() {
		// Selections are cleared before leaving, so the recipient items are not left toggled.
		deselectAll();
		super.goBack();
	}
}
