package unnamed;

import com.seltera.facebook.FacebookManager;

/**
 * Profile of one user: a header with the user's name, status and picture whose sections send a
 * message, poke, write on the wall and open the albums, then the user's wall.
 */
public final class ProfileItem extends ItemWithComments {
   private final long userId;

   public ProfileItem(long userId) {
      super(null, userId, nameOf(userId));
      this.userId = userId;
   }

   private static String nameOf(long userId) {
      UserProfile user = FacebookManager.getInstance().getUser(userId);
      return user == null ? "" : user.getFullName();
   }

   /**
    * The header is rebuilt on every call; the wall follows it.
    */
   public final Widget getCanvas() {
      this.reset();
      FacebookManager manager = FacebookManager.getInstance();
      UserProfile user = manager.getUser(this.userId);
      if (user != null) {
         Localizer strings = Localizer.getInstance();
         TopBarButton[] sections;
         TopBarButton post = new PostWallCommand(this, this, this.userId, "control_panel_status.png", strings.getString("COMMAND:Post"));
         // Nobody messages or pokes himself; the albums of others are titled with their name.
         if (this.userId != manager.getCurrentUserId()) {
            sections = new TopBarButton[] { new MessageCommand("control_panel_mail.png", strings.getString("Message")), new PokeCommand("poke.png", strings.getString("COMMAND:Poke"), this.userId), post, new PhotoAlbumsCommand("control_panel_photos.png", user.getFullName()) };
         } else {
            sections = new TopBarButton[] { post, new PhotoAlbumsCommand("control_panel_photos.png", strings.getString("ownPhotos")) };
         }
         this.addItem(new SectionedItem(this.userId, user.getFirstName(), user.getLastName(), user.getStatusText(), user.getPhotoUrl(), user.getLastSeen(), true, sections));
         this.addItem(new DividerItem());
      }
      return super.getCanvas();
   }
}
