package unnamed;

import com.seltera.facebook.Facebook;

/**
 * Screen that exits the MIDlet when closed.
 */
public final class ExitPrompt extends ModalPrompt {
    /**
     * Constructor
     * @param text String Text of the prompt
     * @param leftCommand String Command of the left soft key
     * @param rightCommand String Command of the right soft key
     * @param parent Widget
     */
    public ExitPrompt(String text, String leftCommand,
                    String rightCommand, Widget parent) {
        super(text, leftCommand, rightCommand, parent);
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
