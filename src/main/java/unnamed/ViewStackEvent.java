package unnamed;

import com.seltera.facebook.Facebook;

/**
 * Special class for placing screens on a list to be arranged by the canvas painting thread.
 */
final class ViewStackEvent implements Runnable {
	
	/** The target screen. */
	private final ListView screen;
	
	/** Special action to be done before placing. */
	private final int command;
	
	/**
	 * The screen is used only by codes -2 and -1. The pop codes use the constructor that leaves it
	 * null.
	 */
	ViewStackEvent(final ListView screen, final int command) {
		super();
		this.screen = screen;
		this.command = command;
	}

	ViewStackEvent(final int command) {
		super();
		this.screen = null;
		this.command = command;
	}

	public final void run() {
		try {
			// -2 adds the screen and resets the slide, -1 adds the screen,
			// the other known codes pop views
			switch (this.command) {
			case -4:
			case -3:
			case 0:
			case 1:
			case 2:
			case 3: {
				// The command code itself tells popViewsOf which pop to perform.
				GameScreen.popViewsOf(Facebook.getCanvas(), this.command);
				break;
			}
			case -2: {
				GameScreen.addView(Facebook.getCanvas(), this.screen);
				Facebook.getCanvas().setSlide(0);
				break;
			}
			case -1: {
				GameScreen.addView(Facebook.getCanvas(), this.screen);
				break;
			}
			}
		} catch (Throwable t) {}
	}
}
