package unnamed;

/**
 * Result of a friend confirmation. The answer text "1" means it was done.
 */
public final class FriendsConfirmResult extends ApiResult {
   private boolean confirmed;

   public final void setConfirmed(String value) {
      confirmed = "1".equals(value.trim());
   }

   public final boolean isOk() {
      return isSuccess() && confirmed;
   }
}
