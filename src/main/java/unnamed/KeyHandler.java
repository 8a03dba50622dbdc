package unnamed;

import javax.microedition.lcdui.Canvas;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/**
 * Handles key events: command keys, multi-tap text entry and
 * scrolling the view with the keypad.
 */
public class KeyHandler {

	/* --------------------- Multi-tap ---------------------- */
	/*
	 * The characters assigned to each digit key, in the order in which
	 * repeated taps cycle through them.
	 */
	private static final char[][] KEYPAD_CHARS = new char[][] {
		{ ' ', '0' }, // [0]: 0 key
		{ '.', ',', '\'', '?', '!', '"', '1' }, // [1]: 1 key
		{ 'a', 'b', 'c', '2', 'ä', 'æ', 'å', 'à', 'á', 'â', 'ã', 'ç' }, // [2]: 2 key
		{ 'd', 'e', 'f', '3', 'è', 'é', 'ê', 'ë', 'ð' }, // [3]: 3 key
		{ 'g', 'h', 'i', '4', 'ì', 'í', 'î', 'ï' }, // [4]: 4 key
		{ 'j', 'k', 'l', '5', '£' }, // [5]: 5 key
		{ 'm', 'n', 'o', '6', 'ö', 'ø', 'ó', 'ô', 'õ', 'ñ' }, // [6]: 6 key
		{ 'p', 'q', 'r', 's', '7', 'ß', '$' }, // [7]: 7 key
		{ 't', 'u', 'v', '8', 'ù', 'ú', 'û', 'ü' },// [8]: 8 key
		{ 'w', 'x', 'y', 'z', '9', 'ý', 'þ' },// [9]: 9 key
	};

	/**
	 * Last activated key on Keyboard
	 */
	private int lastKey = 0;

	static private final Object lock = new Object();

	/**
	 * Handle the Pressed Event of Key
	 * @param keyCode This is the code of the key which is essential
	 * @param repeat The repeation logic if the key need to be repeated 
	 */
	final void handleKeyPressed(final int keyCode, final boolean repeat) {
		final Integer key = new Integer(keyCode);

		// Conditionally start a multitap:
		// a) with new key
		// b) multi-tap timer has been canceled
		resetMultiTap(keyCode != lastKey);
		lastKey = keyCode;

		// Start the long-press timer ( but not if the key was already pressed,
		// or auto-repeat )
		if (repeat == false) {
			awaitLock();
			{ 
				cancelLongPress();
				pendingKey = key;

				EventTask.schedule(2, 300, key);
			}
		}

		if (handleCommandKey(keyCode)) { // If this key has been dealt with, do
			// nothing more
		} else {
			final int gameAction = Facebook.getCanvas().getGameAction(keyCode);

			switch (gameAction) {
			case Canvas.LEFT:
				if (Facebook.getCanvas().currentView() instanceof LoginForm) {
					//*	Do not allow view scroll in input mode *//
				} else if (Facebook.getCanvas().currentView() instanceof CarouselController) {
					((CarouselController) Facebook.getCanvas().currentView()).previous();
				} else if (Facebook.getCanvas().isMenuOpen()) {
					Facebook.getCanvas().setMenuOpen(false, false);
				} else if (Facebook.getInstance().isForceExit() || Facebook.getInstance().isUpgradePending()) {
					/*	If a force exit is pending, skip any further processing	*/
				} else {
					resetMultiTap(true);
					Facebook.getCanvas().currentView().goBack();
				}
				break;
			case Canvas.RIGHT:
				if (Facebook.getCanvas().isMenuOpen()) {
					Facebook.getCanvas().setMenuOpen(false, false);
				} else if (Facebook.getCanvas().currentView() instanceof CarouselController) {
					((CarouselController) Facebook.getCanvas().currentView()).next();
				} else if (Facebook.getInstance().isForceExit() || Facebook.getInstance().isUpgradePending()) {
					/*	If a force exit is pending, skip any further processing	*/
				} else {
					resetMultiTap(true);
					Facebook.getCanvas().currentView().goForward();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handle the Events related to Command Keys.
	 *
	 * @param keyCode
	 *            The Key Code
	 * @return true if a command key was detected by this class, so it should not
	 *         propagate to the Main KeyHandler
	 */
	protected boolean handleCommandKey(final int keyCode) {
		/***** [1] In-progress Check *****/
		if (Facebook.getCanvas().activeScreen().isBusy()) { // Do nothing, if
			// the current screen is marked as busy
		/***** [2] Command Keys *****/
		} else {
			switch (keyCode) {
			// Soft keys are handled on release
			case -6: case -7:
				break;

			// Clear keys
			case 8: // BackSpace character
			case -8:
				CommandDispatcher.getInstance().dispatch("COMMAND:Clear");
				break;

			// Memory diagnostics key
			case '#': {
				System.gc();
				SystemUtils.sleep(100);

				final long freeMemory = Runtime.getRuntime().freeMemory();

				Facebook.debugMessage("heap free now:" + freeMemory + " startup:"
						+ Facebook.startupHeapFree + " difference:" + (Facebook.startupHeapFree-freeMemory));

				Facebook.getCanvas().wakeRender();

				break;
			}

			// 'Debug' key
			case '*':
				FacebookManager.getInstance();
				Facebook.debugMessage("");
				Facebook.getCanvas().wakeRender();
				break;

			// Multi-tap
			case '0': appendCharByKeyID(0); break;
			case '1': appendCharByKeyID(1); break;
			case '2': appendCharByKeyID(2); break;
			case '3': appendCharByKeyID(3); break;
			case '4': appendCharByKeyID(4); break;
			case '5': appendCharByKeyID(5); break;
			case '6': appendCharByKeyID(6); break;
			case '7': appendCharByKeyID(7); break;
			case '8': appendCharByKeyID(8); break;
			case '9': appendCharByKeyID(9); break;

			// Not Command Keys
			default: return false;
			}
		}

		return true;
	}

	/**
	 * Append a keyPressed character to the text editor.
	 */
	protected final void appendChar(final char c) {
		String text = "";

		synchronized (lock) {
			text = new StringBuffer().append(Facebook.getCanvas().activeScreen().getSearchText()).append(c).toString();
		}

		Facebook.getCanvas().applyText(text, true);
	}

	private volatile Integer pendingKey = null;

	private EventTask pressTimer = null;
	private EventTask longPressTimer = null;
	private EventTask multiTapTimer = null;

	/**
	 * Number of taps on the current multi-tap key; selects the character
	 * that the next tap inserts.
	 */
	private int tapIndex = 0;

	/**
	 * Handles a key release.
	 * 
	 * @param keyCode
	 *            released key
	 */
	final void handleKeyReleased(final int keyCode) {
		final Integer key = new Integer(keyCode);

		awaitLock();
		cancelLongPress();

		cancelLongPress();

		if (key.equals(pendingKey)) {
			boolean handled = true;

			// Handle ( remapped ) command keys :
			switch (key.intValue()) {
				// Backspace or cancel
				case -8:
				case 8:
					break;

				// Left soft key
				case -6:
					CommandDispatcher.getInstance().dispatch(Facebook.getCanvas().getLeftLabel());
					break;

				// Right soft key
				case -7:
					CommandDispatcher.getInstance().dispatch(Facebook.getCanvas().getRightLabel());
					break;

				// Insert space or any key with a function other than
				// navigation:
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '#':
				case '*':
					break;

				default:
					handled = false;
					break;
			}

			// Handle key pad navigation:
			if (handled == false) {
				switch (Facebook.getCanvas().getGameAction(key.intValue())) {
				case Canvas.UP:
					Facebook.getCanvas().scrollBy(1);
					break;
				case Canvas.DOWN:
					Facebook.getCanvas().scrollBy(-1);
					break;
				case Canvas.FIRE:
					if (Facebook.getCanvas().isMenuOpen()) {
						CommandDispatcher.getInstance().dispatch(Facebook.getCanvas().getLeftLabel());
					} else {
						CommandDispatcher.getInstance().dispatch(Facebook.getCanvas().getCenterLabel());
					}
					break;
				}
			}
		}

		pendingKey = null;
	}

	/**
	 * Happens when key is pressed for long time.
	 * 
	 * @param key
	 *            key code
	 */
	final void handleLongPress(final Integer key) {
		if (key == pendingKey) {
			pendingKey = null; // Cancel press first

			boolean handled = true;
			switch (key.intValue()) {
			// Backspace or cancel
			case 8:
			case -8:
				CommandDispatcher.getInstance().handleLocal("COMMAND:Clear");
				break;

			// Left soft key
			case -6:
				CommandDispatcher.getInstance().handleLocal(Facebook.getCanvas().getLeftLabel());
				break;

			// Right soft key
			case -7:
				CommandDispatcher.getInstance().handleLocal(Facebook.getCanvas().getRightLabel());
				break;

			// A short '#' or '*' typed nothing; only the space of a short '0' is replaced.
			case '#': {
				appendChar('#');
				break;
			}

			// Remap '*' and '0' to '*'
			case '*':
			case '0': {
				if (key.intValue() == '0')
					deleteLastChar(false);
				appendChar('*');
				break;
			}

			// Not a command key: pass through to navigation
			default:
				handled = false;
				break;
			}

			if (handled == false) {
				switch (Facebook.getCanvas().getGameAction(key.intValue())) {
				case Canvas.UP:
					Facebook.getCanvas().scrollBy(1);
					longPressTimer = EventTask.scheduleRepeating(4, 300, 300, null);
					break;
				case Canvas.DOWN:
					Facebook.getCanvas().scrollBy(-1);
					longPressTimer = EventTask.scheduleRepeating(5, 300, 300, null);
					break;
				}
			}
		}
	}

	/**
	 * Process the key presses
	 * 
	 * @param keyID
	 *            id of key
	 */
	private void appendCharByKeyID(final int keyID) {
		final char[] chars = KEYPAD_CHARS[keyID];
		char selectedChar = '\u0000';

		synchronized (lock) {
			// Translate the current state to a character for display:
			selectedChar = chars[tapIndex % chars.length];

			/* If this is a cyle, delete last, then append the new output: */
			if (tapIndex > 0) {
				deleteLastChar(false);
			}

			multiTapTimer = EventTask.schedule(6, 600, this);

			tapIndex++;

		}

		appendChar(selectedChar);
	}

	/**
	 * Removes the last character of the active screen's text.
	 * 
	 * @return the removed character, or '\0' if the text was empty
	 */
	static char deleteLastChar(final boolean submit) {
		boolean available = false;
		char removedChar = '\0';
		String text = "";

		synchronized (lock) {
			text = Facebook.getCanvas().activeScreen().getSearchText();
			available = text.length() > 0;

			if (available) {
				removedChar = text.charAt(text.length() - 1);
				text = text.substring(0, text.length() - 1);
			}
		}

		if (available) {
			Facebook.getCanvas().applyText(text, submit);
		}

		return removedChar;
	}

	/**
	 * Waits until no other thread holds the lock.
	 */
	private void awaitLock() {
		synchronized (lock) {}
	}

	/**
	 * Cancels any pending long key press
	 */
	private void cancelLongPress() {
		final boolean cancelled;
		synchronized(lock) {
			cancelled = longPressTimer instanceof Object;
			if (cancelled) {
				longPressTimer.cancel();
				longPressTimer = null;
			}
		}
	}

	/**
	 * Resets the multi tap timer
	 * 
	 * @param cancel
	 *            true if the tap index should be reset, false otherwise
	 * @return true if a multi-tap timer was cancelled
	 */
	final boolean resetMultiTap(final boolean cancel) {
		boolean cancelled = false;
		synchronized (lock) {
			if (cancel) {
				tapIndex = 0;
			}
	
			cancelled = multiTapTimer instanceof Object;
	
			if (cancelled) {
				multiTapTimer.cancel(); // Cancel the timed task
				multiTapTimer = null;
			}
		}
		return cancelled;
	}
}
