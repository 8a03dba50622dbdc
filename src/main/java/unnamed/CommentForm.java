/*
 * Feed row that, when activated, opens a text box for a comment on a Story. On the post command it
 * sends non-empty text as a stream comment, or as a photo comment on the avatar's id when the row
 * has a left avatar. The manager then calls notifyResourceAvailable with the outcome. On success
 * the post's comment count goes up, the owning list is reloaded and disposed, and the post is
 * refreshed. onActivate has to run before commandAction, because it creates the text box that
 * commandAction reads.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class CommentForm extends BaseItem implements CommandListener {
   private TextBox textBox;
   private final Story post;
   private final ItemWithComments listView;

   public CommentForm(Story post, ItemWithComments listView, String pictureUrl, String defaultPictureUrl, String actionImageUrl) {
      // The row id is the feed id's hash, so feed ids with equal hashes give equal row ids; the
      // time is 0.
      super(post.getFeedId().hashCode(), DividerItem.getWhiteDividerImage(), "", "", pictureUrl, defaultPictureUrl, actionImageUrl, null, 0L);
      this.post = post;
      this.listView = listView;
      this.paddingTop = 6;
      this.paddingBottom = 6;
      this.label = "COMMAND:Comment";
      this.centerImageHorizontally = true;
      this.centerImageVertically = true;
   }

   protected final void onActivate() {
      this.textBox = Facebook.getCanvas().configureEditor(Localizer.getInstance().getString("COMMAND:Comment"), "", false, false, 420, GameScreen.postCommand);
      // Registering this row sends the editor's post and cancel commands to commandAction.
      this.textBox.setCommandListener(this);
      Facebook.getInstance().switchDisplayable(null, this.textBox);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (GameScreen.postCommand.equals(command)) {
         String text = this.textBox.getString();
         // Null or empty text sends nothing and shows no loading indicator, but the editor still
         // closes.
         if (text != null && !"".equals(text)) {
            // Without a left avatar the comment goes to the post's feed id with its viewer
            // id. Otherwise it goes to the avatar's id.
            if (this.leftAvatar == null) {
               long viewerId = this.post.getViewerId();
               FacebookManager.getInstance().addComment(viewerId, this.post.getFeedId(), text, this);
            } else {
               FacebookManager.getInstance().addPhotoComment(this.leftAvatar.getId(), text, this);
            }

            Facebook.getCanvas().showLoading();
         }
      } else {
         GameScreen.cancelCommand.equals(command);
      }

      // Runs for every command and takes the editor off the display.
      Facebook.getInstance().switchDisplayable(null, null);
   }

   public final void notifyResourceAvailable(Object resource) {
      // Only the two success result types raise the post's comment count and refresh the list. Anything
      // else goes to the base handling.
      if (!(resource instanceof StreamCommentResult) && !(resource instanceof ApiSuccessResult)) {
         super.notifyResourceAvailable(resource);
      } else {
         // The count is a short, so raising it past 32767 wraps to a negative value.
         this.post.setCommentCount((short)(this.post.getCommentCount() + 1));
         this.listView.reload();
         this.listView.dispose();
         this.post.refresh();
      }
   }
}
