package unnamed;

/**
 * Prompt that offers a client upgrade.
 * 
 * 
 */
public final class UpgradePrompt extends ModalPrompt {
    /**
     * Creates the prompt.
     * 
     * @param text
     * @param leftCommand
     * @param rightCommand
     * @param parent
     */
    public UpgradePrompt(final String text, final String leftCommand, 
            final String rightCommand, final Widget parent) {
        super(text, leftCommand, rightCommand, parent);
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
