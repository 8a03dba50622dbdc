package unnamed;

/**
 * Row that opens the form for a new message.
 */
public final class MessageMenuItem extends ListRow {
   public MessageMenuItem(String title) {
      super(SystemUtils.nextId(), DividerItem.getDividerImage(), title, "", "control_panel_mail.png", null, true, null, null, 0L);
      this.label = "COMMAND:Open";
   }

   public final void onActivate() {
      GameScreen.postViewEvent(new ComposeScreen(), -1);
   }
}
