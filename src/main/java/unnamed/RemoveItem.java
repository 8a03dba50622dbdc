/*
 * A recipient row in the compose screen, keyed by user id, with Remove as its main command and
 * Send as an extra one. Activation asks the controller to remove a recipient.
 */
package unnamed;

public final class RemoveItem extends ListRow {
    private ProfileMenu source;
    private ComposeScreen controller;

    public RemoveItem(ProfileMenu menu, ComposeScreen composeScreen) {
        // A row built from a ProfileMenu keeps that menu, so getProfileMenu can return it later.
        super(menu.getUserId(), null, menu.getTitle(), "", null, null, true, null, null, 0L);
        this.source = menu;
        this.controller = composeScreen;
        this.label = "COMMAND:Remove";
        this.commands = new String[]{"COMMAND:Send"};
    }

    /**
     * This constructor never sets source, so getProfileMenu returns null for rows built
     * from a user.
     */
    public RemoveItem(UserProfile user, ComposeScreen composeScreen) {
        super(user.getUserId(), null, user.getFullName(), "", null, null, true, null, null, 0L);
        this.controller = composeScreen;
        this.label = "COMMAND:Remove";
        this.commands = new String[]{"COMMAND:Send"};
    }

    protected final void onActivate() {
        this.controller.removeRecipient();
    }

    public final ProfileMenu getProfileMenu() {
        return this.source;
    }
}
