package unnamed;

/**
 * Friend entry. Click here to open up a view showing additional 
 * information about this friend.
 */
public final class FriendPlusEntry extends ListRow {
    private long _friendId;

    /**
     * Constructor
     * 
     * @param name
     *            the name of this item
     * @param value1
     *            the second text of this item
     * @param friendId
     *            the id of the friend
     * @param value2
     *            the third text of this item
     */
    public FriendPlusEntry(String name, String value1, long friendId, String value2) {
        // The row id is derived from both texts and the friend id. For example, name "a" (hash
        // 97), value1 "b" (hash 98) and friendId 5 give (97 + 98 + 5) * 7 = 1400. The two hashes
        // are added as int before widening to long. A null name or value1 throws.
        super((name.hashCode() + value1.hashCode() + friendId) * 7L, DividerItem.getDividerImage(), name, value1, value2, null, true, "friend_plus.png", null, 0L);
        this.label = "COMMAND:Open";
        this._friendId = friendId;
        this.centerVertically = true;
    }

    /**
     * Opens the friend view
     */
    public final void onActivate() {

        FriendRequestScreen screen = new FriendRequestScreen("blank_topbar.png", _friendId);
        // Pushes a new friend view for this id onto the screen stack.
        GameScreen.postViewEvent(screen, -1);
    }

}
