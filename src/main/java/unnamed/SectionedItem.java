package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;

/**
 * Sectioned list item
 */
public class SectionedItem extends ListRow implements CommandHandler {

	protected final TopBarButton[] sections;
	protected int selectedIndex = 0;
	protected final String firstName;
	
	SectionedItem(long userId, String firstName, String lastName, String status, String photoUrl, long lastSeen,
			boolean highlight, TopBarButton[] sections) {
		// The row text is the first and last name joined by a space.
		super(userId, DividerItem.getWhiteDividerImage(), firstName+" "+lastName, status, photoUrl, "user_default_square.png", true, null, null, lastSeen);
		this.firstName=firstName;
		this.userId=userId;
		this.sections = sections;
	}

	protected final int paint(Graphics grx, int width, int y, boolean selected) {
		// move down a little
		y += 6;
		// Height counts the title strip even when it is not drawn: 6 plus the selected icon height
		// plus the text height.
		int sectionsHeight = 6 + sections[selectedIndex].getHeight();
		// room for the title of the selected section
		sectionsHeight += TopBarButton.textHeight();
		grx.setColor(0xffffff); // white
		grx.fillRect(0, y - 6, width, sectionsHeight);
		int x = 0;
		int stripTop = 0;
		for (int i = 0; i < sections.length; ++i) {
			boolean selectedLabel = selected && i == selectedIndex;
			x = sections[i].drawIcon(grx, x, y, selectedLabel);
			// A 6-pixel gap between icons, none after the last.
			if (i < sections.length - 1) {
				x += 6;
			}
		}
		// title strip below the icons
		stripTop = y + sections[0].getHeight();
		if (selected) {
			grx.setColor(0xd8e0ea);
			grx.fillRect(0, stripTop, width, TopBarButton.textHeight());
			sections[selectedIndex].drawTitle(grx, 2, stripTop);
		}
		return sectionsHeight;
	}

	/**
	 * With sections, the plain row (picture, name, status, time) and under it their icons and the
	 * selected one's title strip, measured again when drawn like the control panel's; without (the
	 * status row), the plain row alone.
	 */
	protected int paintContent(Graphics g, int width, int itemY, boolean selected, boolean draw) {
		if (sections == null) {
			return super.paintContent(g, width, itemY, selected, draw);
		}
		if (draw || itemHeight <= 0) {
			// The plain row is laid out and drawn at its own height.
			itemHeight = plainRowHeight;
			plainRowHeight = super.paintContent(g, width, itemY, selected, draw);
			itemHeight = plainRowHeight + paint(g, width, itemY + plainRowHeight, selected);
		}
		top = itemY;
		return itemHeight;
	}

	/**
	 * Returns the user id passed to the constructor.
	 */
	final long getUserId() {
		return userId;
	}
	
	protected void onActivate() {
		sections[selectedIndex].activate(this);
	}

	public final boolean onCommand(String command) {
		// Only a selected section that also implements CommandHandler gets the command;
		// otherwise false.
		return (sections != null && sections[selectedIndex] instanceof CommandHandler) ? ((CommandHandler) sections[selectedIndex]).onCommand(command) : false;
	}

	/**
	 * With sections, the selected section's command is offered.
	 */
	public String getCommandLabel() {
		return sections != null ? sections[selectedIndex].getCommand() : super.getCommandLabel();
	}

	/**
	 * Left selects the previous section.
	 */
	public void onBack() {
		if (sections != null && selectedIndex > 0) {
			selectedIndex--;
			setStamp(SystemUtils.nextId());
			Facebook.getCanvas().repaintRows();
		}
	}

	/**
	 * Right selects the next section.
	 */
	public void goForward() {
		if (sections != null && selectedIndex < sections.length - 1) {
			selectedIndex++;
			setStamp(SystemUtils.nextId());
			Facebook.getCanvas().repaintRows();
		}
	}

	private long userId;
	private int plainRowHeight;
}
