package unnamed;

/**
 * Friend entry. Click here to open up a view showing additional 
 * information about this friend.
 */
public final class FriendPlusEntry extends ListRow {
    private long friendId;

    /**
     * Constructor
     * 
     * @param name
     *            the name of this item
     * @param subtitle
     *            the second text of this item
     * @param friendId
     *            the id of the friend
     * @param pictureUrl
     *            the picture of this item
     */
    public FriendPlusEntry(String name, String subtitle, long friendId, String pictureUrl) {
        // The row id is derived from both texts and the friend id. For example, name "a" (hash
        // 97), subtitle "b" (hash 98) and friendId 5 give (97 + 98 + 5) * 7 = 1400. The two hashes
        // are added as int before widening to long. A null name or subtitle throws.
        super((name.hashCode() + subtitle.hashCode() + friendId) * 7L, DividerItem.getDividerImage(), name, subtitle, pictureUrl, null, true, "friend_plus.png", null, 0L);
        this.label = "COMMAND:Open";
        this.friendId = friendId;
        this.centerVertically = true;
    }

    /**
     * Opens the friend view
     */
    public final void onActivate() {

        FriendRequestScreen screen = new FriendRequestScreen("blank_topbar.png", friendId);
        // Pushes a new friend view for this id onto the screen stack.
        GameScreen.postViewEvent(screen, -1);
    }

}
