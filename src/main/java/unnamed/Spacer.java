package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;

/**
 * This menu item is used for padding items or separators.
 */
public final class Spacer extends ListItem {
	
	/**
	 * Public constructor.
	 * @param height The height of the spacer.
	 */
	public Spacer(final int height) {
		// Every spacer takes its id from SystemUtils.nextId() instead of a value derived from its
		// content.
		super(SystemUtils.nextId());
		
		this.itemHeight = height;
	}

	/**
	 * @see ListItem#paintContent(javax.microedition.lcdui.Graphics, int, int, boolean, boolean)
	 */
	protected final int paintContent(final Graphics g, int width, int top,
			boolean focused, boolean paintBackground) {
		if (paintBackground) {
			g.setColor(0xffffff);
			g.fillRect(0, top, width, this.itemHeight);
		}

		// The height is returned whether or not the background was painted, so layout never
		// depends on paintBackground.
		return this.itemHeight;
	}

	/* (non-Javadoc)
	 * @see ListItem#onActivate()
	 */
	protected final void onActivate() {}
	
	/* (non-Javadoc)
	 * @see ListItem#isActionable()
	 */
	public final boolean isActionable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see ListItem#getCommandNames()
	 */
	public final String[] getCommandNames() {
		// No commands are offered while an upgrade is pending or a forced exit is set.
		return (Facebook.getInstance().isUpgradePending() || Facebook.getInstance().isForceExit())
			? NO_ITEMS
			: COMMANDS;
	}
}
