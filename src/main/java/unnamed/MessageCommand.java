package unnamed;

/**
 * Button to go to the compose screen
 * 
 */
final class MessageCommand extends	TopBarButton {
	/**
	 * Constructor
	 */
	MessageCommand(final String icon, final String title) {
		super(icon, title, "Message");
	}

	/**
	 * Loads a new screen into the game engine's stack
	 * 
	 * @param activeWidget the current list item
	 */
	final void activate(final SectionedItem activeWidget) {
		// The compose screen takes the user id of the active row and is pushed onto the stack.
		final ComposeScreen nextScreen = new ComposeScreen(activeWidget.getUserId());
		GameScreen.postViewEvent(nextScreen, -1);
	}
}
