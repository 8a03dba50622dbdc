package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.util.Vector;

/**
 * Fills a thread screen: a row per message, then the row to reply.
 */
final class ThreadReplyBuilder {
   private final ThreadScreen screen;

   ThreadReplyBuilder(ThreadScreen screen, String ownerId) {
      this.screen = screen;
   }

   /**
    * Adds a row per message of the thread, oldest first, then the reply row of the current user,
    * and lays the screen out again.
    */
   static void addMessageRows(ThreadReplyBuilder builder, MailboxThread thread, Vector messages) {
      FacebookManager manager = FacebookManager.getInstance();
      for (int i = 0; i < messages.size(); i++) {
         Message message = (Message) messages.elementAt(i);
         UserProfile author = manager.getUser(message.getFrom());
         builder.screen.addItem(new BaseItem(SystemUtils.nextId(), DividerItem.getWhiteDividerImage(), author == null ? "" : author.getFullName(), message.getText(), author == null ? null : author.getPhotoUrl(), "user_default_square.png", null, null, message.getTime()));
      }
      UserProfile user = manager.getCurrentUser();
      builder.screen.addItem(new ReplyForm(builder.screen, thread, user.getFullName(), user.getPhotoUrl(), null));
      Facebook.getCanvas().relayoutRows();
   }
}
