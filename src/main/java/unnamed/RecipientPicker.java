/*
 * A locked list for picking message recipients on behalf of a ComposeScreen. OK copies the
 * selected items into the owner, and Cancel restores the selection from the owner's recipients.
 * Both then refresh the search filter and post event -3. Its canvas is a new SearchBoxScreen on
 * the shared view manager.
 */
package unnamed;

import com.seltera.facebook.Facebook;

public final class RecipientPicker extends ListView implements CommandHandler {
    private ComposeScreen owner;

    public RecipientPicker(String title, ComposeScreen owner) {
        super(false, "blank_topbar.png", title);
        this.owner = owner;
        this.lock(true);
        this.close(true);
    }

    public final String getCommandLabel() {
        // Shows Clear while the active screen's search text is non-empty, otherwise Cancel.
        return Facebook.getCanvas().activeScreen().getSearchText().length() > 0?"COMMAND:Clear":"COMMAND:Cancel";
    }

    public final Widget getCanvas() {
        return new SearchBoxScreen(Facebook.getCanvas().getViewManager());
    }

    public final boolean onCommand(String command) {
        if (command.equals("COMMAND:OK")) {
            // The owner receives the selection before the filter refresh and the close event are
            // posted.
            this.owner.setRecipients(this.getSelectedItems());
            updateCanvas();
            GameScreen.postEvent(-3);
            return true;
        } else if (command.equals("COMMAND:Cancel")) {
            this.updateSelection(this.owner.getRecipients());
            updateCanvas();
            GameScreen.postEvent(-3);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Going back here leaves the owner's recipients untouched and only refreshes the filter before
     * the superclass handles it.
     */
    public final void goBack() {
        updateCanvas();
        super.goBack();
    }

    private static void updateCanvas() {
        // Re-applies the friends tab's search filter to the shared overlay rows. Every exit path calls this.
        GameScreen.filterItems(Facebook.getCanvas().getOverlayView(), Facebook.getCanvas().getViewManager().getSearchText(2));
    }
}
