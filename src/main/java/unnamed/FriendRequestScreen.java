package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/**
 * Screen with the friend request of one user, to confirm or ignore.
 */
public final class FriendRequestScreen extends ListView {
   private final long friendId;

   public FriendRequestScreen(String titleImage, long friendId) {
      super(false, titleImage, Localizer.getInstance().getString("friendRequestParagraphTitle"));
      this.friendId = friendId;
   }

   /**
    * Each call builds a new scroll bar and the request row from the user data current then.
    */
   public final Widget getCanvas() {
      ScrollBar canvas = new ScrollBar(Facebook.getCanvas().getViewManager());
      this.reset();
      UserProfile user = FacebookManager.getInstance().getUser(this.friendId);
      this.addItem(new FriendRequestItem(user.getFirstName(), user.getLastName(), this.friendId, user.getPhotoUrl()));
      return canvas;
   }
}
