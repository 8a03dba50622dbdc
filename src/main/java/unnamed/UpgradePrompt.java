package unnamed;

/**
 * Handles user interaction with notifications.
 * 
 * 
 */
public final class UpgradePrompt extends ModalPrompt {
    /**
     * Creates a new message view.
     * 
     * @param title
     * @param subtitle
     * @param helpText
     * @param parent
     */
    public UpgradePrompt(final String title, final String subtitle, 
            final String helpText, final Widget parent) {
        super(title, subtitle, helpText, parent);
    }

    /**
    * {@inheritDoc}
    */
    public final void onShow() {
        super.onShow();
        // Runs after the base onShow. Every showing submits a new UpgradeTask.
        WorkerPool.getInstance().submit(new UpgradeTask());
    }
    
    /**
    * {@inheritDoc}
    */
    public final void onHide() {
        // Adds nothing beyond the base behaviour.
        super.onHide();
    }
}
