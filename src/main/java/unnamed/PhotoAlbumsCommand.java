package unnamed;

/**
 * Top-bar button that opens the albums of the user its SectionedItem shows, on a screen with a
 * blank top bar.
 */
public final class PhotoAlbumsCommand extends TopBarButton {
   private final String title;

   public PhotoAlbumsCommand(String icon, String title) {
      super(icon, title, "COMMAND:Open");
      this.title = title;
   }

   final void activate(SectionedItem parent) {
      GameScreen.postViewEvent(new PhotoAlbumScreen(this.title, parent.getUserId()), -1);
   }
}
