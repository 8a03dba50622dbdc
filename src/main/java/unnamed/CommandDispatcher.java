/*
 * Routes menu command strings to the active screen, the selected list item or the current view.
 * dispatch first offers the raw command to the active screen's popup and then to the selected
 * item. Only if neither takes it does it strip a leading "*" and match the known "COMMAND:"
 * strings, acting on the selected item's type or on the current view. handleLocal treats Clear and
 * Back its own way and passes everything else to dispatch. Between calls the dispatcher keeps only
 * the item for which the options menu was last opened.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/**
 * A singleton class that dispatches UI commands.
 */
public final class CommandDispatcher {

	private static CommandDispatcher instance = null;
	
	/**
	 * @return Returns the shared dispatcher.
	 */
	public static synchronized CommandDispatcher getInstance() {
		// A null instance fails the instanceof test, so the first call builds the dispatcher.
		// Because the method is synchronized, only one is ever built, and the canvas must already
		// exist at that point.
		if (!(instance instanceof CommandDispatcher)) {
			instance = new CommandDispatcher(Facebook.getCanvas().getKeyHandler());
		}
		return instance;
	}
	
	/** The key handler of the canvas. */
	private KeyHandler keyHandler;
	
	/** The item for which the options menu was last opened. */
	private volatile ListItem lastOptionsItem = null;
	
	/** Prefix of a locally handled command. */
	private static final String LOCAL_COMMAND_PREFIX = "*";

	/**
	 * Private constructor.
	 * @param keyHandler 
	 */
	private CommandDispatcher(final KeyHandler keyHandler) {
		super();
		
		this.keyHandler = keyHandler;
	}
	
	/**
	 * This method handles command selections from UI objects.
	 * @param rawCommand A command String; null or empty is ignored.
	 */
	public final void dispatch(final String rawCommand) {
		// This may be null; the instanceof tests below guard every use of it.
		final ListItem selected = Facebook.getCanvas().currentView().getSelected();
		ListView screen;
		
		// Both the popup and the selected item see the command with its "*" prefix still on. A
		// command the item consumes also closes the menu.
		if (Facebook.getCanvas().activeScreen().handlePopupCommand(rawCommand)) {
			return;
		} else if (selected instanceof ListItem &&
				selected.handleCommand(rawCommand)) {
			Facebook.getCanvas().setMenuOpen(false, false);
			return;
		}

		// Anything thrown further down is caught and dropped at the end, so a failing command just
		// does nothing.
		try {
			String cmd = rawCommand;
			
			// For example, "*COMMAND:Exit" becomes "COMMAND:Exit", while a lone "*" is ignored.
			if (!(cmd instanceof String) || "".equals(cmd) || LOCAL_COMMAND_PREFIX.equals(cmd)) {
				return;
			} else if (cmd.startsWith(LOCAL_COMMAND_PREFIX)) {
				cmd = cmd.substring(1);
			}
			
			if (cmd.equals("COMMAND:Confirm")) {
				if (!(selected instanceof FriendRequestItem)) {
					return;
				}
				((FriendRequestItem)selected).confirm();
			} else if (cmd.equals("COMMAND:Ignore")) {
				if (!(selected instanceof FriendRequestItem)) {
					return;
				}
				((FriendRequestItem)selected).ignore();
			} else if (cmd.equals("COMMAND:PokeBack")) {
				if (!(selected instanceof PokeItem)) {
					return;
				}
				((PokeItem)selected).pokeBack();
			} else if (cmd.equals("COMMAND:Remove")) {
				if (!(selected instanceof PokeItem)) {
					return;
				}
				((PokeItem)selected).removePoke();
			} else if (cmd.equals("COMMAND:Options")) {
				// The second argument is true only when the options are opened for a different
				// item than last time; opening twice on the same item passes false.
				Facebook.getCanvas().setMenuOpen(true, selected != this.lastOptionsItem);
				this.lastOptionsItem = selected;
			} else if (cmd.equals("COMMAND:Cancel")) {
				// The order here is: close an open menu first, otherwise discard a camera still,
				// otherwise hand Cancel to the view.
				if (Facebook.getCanvas().isMenuOpen()) {
					Facebook.getCanvas().setMenuOpen(false, false);
				} else if (selected instanceof CameraCanvasItem) {
					((CameraCanvasItem)selected).discardStill();
				} else if (Facebook.getCanvas().currentView() instanceof CommandHandler) {
					((CommandHandler)Facebook.getCanvas().currentView()).onCommand(cmd);
				} else {
					return;
				}
			} else if (cmd.equals("COMMAND:Back")) {
				CommandDispatcher.deselectRecipients();
				// Recipients are deselected before event -3 is posted, so the compose screen is
				// cleared before its views are popped.
				GameScreen.postEvent(-3);
			} else if (cmd.equals("COMMAND:Exit")) {
				Facebook.getInstance().exitMIDlet(true);
			} else if (cmd.equals("COMMAND:Upgrade")) {
				// A pending upgrade selects UpgradeTask. Otherwise ManualUpdateCheck runs.
				if (Facebook.getCanvas().activeScreen().getPopup() != null) {
					WorkerPool.getInstance().submit(new UpgradeTask());
				} else {
					WorkerPool.getInstance().submit(new ManualUpdateCheck());
				}
			} else if (cmd.equals("COMMAND:Clear")) {
				KeyHandler.deleteLastChar(true);
			} else if (cmd.equals("COMMAND:Login")) {
				if ((screen = Facebook.getCanvas().currentView()) instanceof LoginForm) {
					((LoginForm)screen).submitLogin();
				}
			} else if (cmd.equals("COMMAND:Logout")) {
				Facebook.getInstance().logout();
			} else if (cmd.equals("COMMAND:Take photo")) {
				// In an album screen with an album selected, the camera opens for that album.
				// Otherwise a new PhotoView is pushed with event -1, which adds a view.
				if ((screen = Facebook.getCanvas().currentView()) instanceof PhotoAlbumScreen &&
						selected instanceof PhotoAlbumItem) {
					PhotoAlbumScreen.openCamera(((PhotoAlbumItem)selected).getAlbumId());
					return;
				}
				PhotoView photoView = new PhotoView("blank_topbar.png", "");
				GameScreen.postViewEvent(photoView, -1);
			} else if (cmd.equals("COMMAND:Upload") && selected instanceof CameraCanvasItem) {
				((CameraCanvasItem)selected).uploadPhoto();
			} else if (cmd.equals("COMMAND:Reload")) {
				// The menu is closed, the view stack and the canvas are reset and the loading
				// screen is shown before the data is refreshed.
				Facebook.getCanvas().setMenuOpen(false, true);
				Facebook.getCanvas().getViewManager().clear();
				Facebook.getCanvas().reset();
				Facebook.getCanvas().showLoading();
				FacebookManager.getInstance().refresh(Facebook.getInstance());
			} else if (cmd.equals("COMMAND:Update status")) {
				StatusUpdateCommand form = new StatusUpdateCommand("control_panel_status.png",
					"What's on your mind?");
				form.activate(null);
			} else if (cmd.equals("COMMAND:About")) {
				Facebook.getCanvas().setMenuOpen(false, false);
				Facebook.getCanvas().showPopup(Localizer.getInstance().getString("about-box-text"),
					Integer.MAX_VALUE, 1000L);
			} else if ((cmd.equals("COMMAND:Post") || cmd.equals("COMMAND:Send"))
					&& Facebook.getCanvas().currentView() instanceof ComposeScreen) {
				((ComposeScreen)Facebook.getCanvas().currentView()).send();
			} else if (selected instanceof ListItem && !selected.handleCommand(cmd)) {
				// Unmatched commands reach this point, and the selected item gets a second try
				// with the prefix stripped. If it declines, the view gets the command when it is a
				// CommandHandler.
				if (Facebook.getCanvas().currentView() instanceof CommandHandler) {
					((CommandHandler)Facebook.getCanvas().currentView()).onCommand(cmd);
				}
			}
		} catch (Throwable t) {}
	}
	
	/**
	 * Handles the clear and back commands locally, other commands are dispatched.
	 */
	final void handleLocal(String cmd) {
		// cmd must not be null here. Unlike dispatch, Clear empties the text rather than deleting
		// one character, and Back posts -4 instead of -3.
		if (cmd.startsWith(LOCAL_COMMAND_PREFIX)) {
			cmd = cmd.substring(1);
		}

		if (cmd.equals("COMMAND:Clear")) {
			Facebook.getCanvas().applyText("", true);
		} else if (cmd.equals("COMMAND:Back")) {
			CommandDispatcher.deselectRecipients();
			GameScreen.postEvent(-4);
		} else {
			// The prefix is already gone, so the popup and the item see the bare command.
			dispatch(cmd);
		}
	}
	
	/**
	 * Clears the recipient selections if the compose screen is showing.
	 */
	private static void deselectRecipients() {
		if (Facebook.getCanvas().currentView() instanceof ComposeScreen) {
			((ComposeScreen)Facebook.getCanvas().currentView()).deselectAll();
		}
	}
}
