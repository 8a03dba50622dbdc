package unnamed;

import javax.microedition.lcdui.Image;

/**
 * This list item is used for name recipient rendering.
 */
final class RecipientField extends ListRow {

	/**
	 * This is a display-only row. It is not actionable, and activating it does nothing.
	 */
	RecipientField(final ComposeScreen screen, final long hashId, final Image avatar, final String name,
			final String caption, final String listId, String dataId, boolean focusable, final String buttonLabel,
			final String tag, final long timestamp) {
		// The row is built from hashId, name and caption only.
		super(hashId, null, name, caption, null, null, true, null, null, 0);
	}
	
	public final boolean isActionable() {
		return false;
	}

	/**
	 * (non-Javadoc)
	 * @see ListItem#onActivate()
	 */
	protected final void onActivate() {}
}
