/*
 * A poke list row whose activation pushes a PokeScreen for its thread onto the view stack.
 */
package unnamed;

public final class PokeOpenItem extends ListRow {

	private long threadId;

	public PokeOpenItem(final String headline, final String caption, final long threadId, final String pictureUrl) {
		// Both hash codes are summed as an int and can wrap before threadId widens the sum to
		// long. For example, 3 + 4 + 5 gives 12, which times 11 is 132.
		super((headline.hashCode() + caption.hashCode() + threadId) * 11, DividerItem.getDividerImage(), headline, caption,
			pictureUrl, null, true, "poke.png", null, 0);
		this.label = "COMMAND:Open";
		this.threadId = threadId;
		this.centerVertically = true;
	}
	
	/**
	 * @see ListItem#onActivate()
	 */
	public final void onActivate() {
		PokeScreen screen = new PokeScreen("blank_topbar.png", this.threadId);
		GameScreen.postViewEvent(screen, -1);
	}
}
