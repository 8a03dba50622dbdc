package unnamed;

import java.util.Vector;

/**
 * Notifications: the unread message count and the ids of users asking for friendship.
 */
public final class Notifications extends ApiResult {
   private int unreadCount;
   private final Vector friendRequestIds = new Vector();

   public final int getUnreadCount() {
      return unreadCount;
   }

   public final void setUnreadCount(int unreadCount) {
      this.unreadCount = unreadCount;
   }

   /**
    * Ids as decimal Strings, in answer order.
    */
   public final Vector getFriendRequestIds() {
      return friendRequestIds;
   }

   public final void addFriendRequestId(String id) {
      friendRequestIds.addElement(id);
   }

   /**
    * A confirmed request is no longer pending.
    */
   public final void confirmFriend(String id) {
      friendRequestIds.removeElement(id);
   }
}
