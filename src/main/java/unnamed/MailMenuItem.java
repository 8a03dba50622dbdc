/*
 * A menu row with the mail icon and a fresh SystemUtils.nextId id, whose activation opens the sent
 * messages screen.
 */
package unnamed;

public final class MailMenuItem extends ListRow {
    public MailMenuItem(String title) {
        super(SystemUtils.nextId(), DividerItem.getDividerImage(), title, "", "control_panel_mail.png", null, true, null, null, 0L);
        this.label = "COMMAND:Open";
    }

    public final void onActivate() {
        GameScreen.postViewEvent(new SentMessagesScreen("blank_topbar.png"), -1);
    }
}
