package unnamed;

import com.seltera.facebook.Facebook;

/**
 * Row of the compose form that opens the picker of recipients over the friends' rows.
 */
final class AddRecipientItem extends ListRow {
   private final ComposeScreen screen;

   AddRecipientItem(ComposeScreen screen) {
      super(SystemUtils.nextId(), null, "", "", null, null, true, "friend_plus.png", null, 0L);
      this.screen = screen;
      this.label = "COMMAND:Open";
   }

   /**
    * The picker shows the friends' rows with the current recipients ticked.
    */
   protected final void onActivate() {
      RecipientPicker form = new RecipientPicker(Localizer.getInstance().getString("To"), this.screen);
      form.setItems(Facebook.getCanvas().getOverlayView().getItems());
      form.updateSelection(this.screen.getRecipients());
      GameScreen.postViewEvent(form, -1);
   }
}
