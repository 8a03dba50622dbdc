/*
 * A list row for one pending friend request. Its two commands, Ignore and Confirm, each send the
 * answer through FacebookManager with this row attached and show a timed popup. The reply is
 * handled in notifyResourceAvailable.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

public final class FriendRequestItem extends ListRow {

	public FriendRequestItem(String firstName, String lastName, long id, String imageUrl) {
		// The row id comes from both name hashes plus the id, times 7. The sum is long because id
		// is long, so any overflow wraps around.
		super((firstName.hashCode() + lastName.hashCode() + id) * 7,
				DividerItem.getDividerImage(),
				firstName, lastName, imageUrl, null,
				true, "friend_plus.png",
				null, 0L);
		this.label = "*";
		friendId = id;
		
		this.centerVertically = true;
	}
	
	private long friendId;
	
	public final String[] getCommandNames() {
		return new String[] { "COMMAND:Ignore", "COMMAND:Confirm" };
	}
	
	public final void confirm() {
		// This row is passed along with the answer. Any FriendsConfirmResult it gets back is
		// handled in notifyResourceAvailable below.
		FacebookManager.getInstance().answerFriendRequest(friendId, true, this);
		Facebook.getCanvas().showPopup(Localizer.getInstance().getString("confirmingFriendRequest"), 6000L, 1000L);
	}
	
	public final void ignore() {
		FacebookManager.getInstance().answerFriendRequest(friendId, false, this);
		Facebook.getCanvas().showPopup(Localizer.getInstance().getString("ignoringFriendRequest"), 6000L, 1000L);
	}
	
	protected final void onActivate() {
	}

	/**
	 * Only FriendsConfirmResult results are handled. On success the friend is confirmed and the news
	 * feed re-announced; event -3 is posted either way.
	 */
	public final void notifyResourceAvailable(Object result) {
		if(result instanceof FriendsConfirmResult) {
			FriendsConfirmResult confirmResult = (FriendsConfirmResult)result;
			if(confirmResult.isOk()) {
				FacebookManager.getInstance().getNotifications().confirmFriend(Long.toString(friendId));
				Facebook.getInstance().notifyResourceAvailable(FacebookManager.getInstance().getNewsfeed());
			}
			GameScreen.postEvent(-3);
		}
	}
	
}
