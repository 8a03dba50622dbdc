package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/**
 * Row of a poke received, to poke back or to remove.
 */
public final class PokeItem extends ListRow {
   private final long userId;

   public PokeItem(String fullName, String message, long userId, String photoUrl) {
      super(userId, DividerItem.getDividerImage(), fullName, message, photoUrl, "user_default_square.png", true, "poke.png", null, 0L);
      this.userId = userId;
      this.label = "*";
      this.centerVertically = true;
   }

   public final String[] getCommandNames() {
      return new String[] { "COMMAND:Remove", "COMMAND:PokeBack" };
   }

   /**
    * Pokes the user back.
    */
   public final void pokeBack() {
      FacebookManager.getInstance().sendPoke(this.userId, this);
   }

   /**
    * Removes the poke.
    */
   public final void removePoke() {
      FacebookManager.getInstance().hidePoke(this.userId, this);
   }

   protected final void onActivate() {
   }

   /**
    * Poke (PokeResult) and remove (HidePokeResult) results: on success the poke leaves the list and
    * the home page is rebuilt; the screen closes either way.
    */
   public final void notifyResourceAvailable(Object result) {
      if (result instanceof PokeResult || result instanceof HidePokeResult) {
         ApiResult res = (ApiResult) result;
         if (res.isSuccess()) {
            FacebookManager.getInstance().getPokes().removeById(this.userId);
            Facebook.getInstance().notifyResourceAvailable(FacebookManager.getInstance().getNewsfeed());
         } else {
            Facebook.getCanvas().showPopup(res.getError().getErrorMessage(), 6000L, 1000L);
         }
         GameScreen.postEvent(-3);
      } else {
         super.notifyResourceAvailable(result);
      }
   }
}
