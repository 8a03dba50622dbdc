package unnamed;

import com.seltera.facebook.Facebook;

/**
 * Screen that exits the MIDlet when closed.
 */
public final class ExitPrompt extends ModalPrompt {
    /**
     * Constructor
     * @param headerText String Header text
     * @param helpText String Help for the page
     * @param upCommand String Command assigned to up key, null if no commands
     * @param listener Widget
     */
    public ExitPrompt(String headerText, String helpText,
                    String upCommand, Widget listener) {
        super(headerText, helpText, upCommand, listener);
    }

    /**
     * Called after screen is disabled
     */
    public final void onClose() {
        // Closing this page always exits the MIDlet, after the parent close has run.
        super.onClose(); //Always call parent method
        Facebook.getInstance()
                .exitMIDlet(false);
    }

    /**
     * Called after screen is enabled
     */
    public final void onOpen() {
        super.onOpen(); //Always call parent method
    }

}
