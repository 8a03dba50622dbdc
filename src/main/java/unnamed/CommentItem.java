package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

public final class CommentItem extends BaseItem implements CommandHandler {
    private final Message message;
    private final Story story;
    private ItemWithComments listView;

    public CommentItem(Message message, Story story, ItemWithComments listView, String title, String subtitle, String pictureUrl, String defaultPictureUrl, long time) {
        // The item id is the cid's hashCode, so different cids can share an id.
        super(message.getCid().hashCode(), DividerItem.getWhiteDividerImage(), title, subtitle, pictureUrl, defaultPictureUrl, null, null, time);
        this.message = message;
        this.story = story;
        this.listView = listView;
        // Removal is offered when the story allows it or the message is the current user's own.
        if (story.canRemove() || message.getFrom() == FacebookManager.getInstance().getCurrentUserId()) {
            String[] extended;
            (extended = new String[this.commands.length + 1])[extended.length - 1] = "COMMAND:Remove";
            System.arraycopy(this.commands, 0, extended, 0, this.commands.length);
            this.commands = extended;
        }

        this.label = "Profile";
        this.centerVertically = false;
        this.leftInset = 0;
    }

    protected final void onActivate() {
        GameScreen.postViewEvent(new ProfileItem(this.message.getFrom()), -1);
    }

    public final boolean onCommand(String command) {
        if (command.equals("COMMAND:Remove")) {
            Facebook.getCanvas().showLoading();
            long currentUserId = FacebookManager.getInstance().getCurrentUserId();
            // Removal runs asynchronously with this item as listener. Completion arrives in
            // notifyResourceAvailable, while the loading indicator stays up.
            FacebookManager.getInstance().removeComment(currentUserId, this.message.getCid(), this);
            return true;
        } else {
            return false;
        }
    }

    public final void notifyResourceAvailable(Object resource) {
        // A StreamCommentResult means the removal succeeded. The story's comment count drops by
        // one, the list reloads and redraws, then the story refreshes. Other resources go to the
        // superclass.
        if (resource instanceof StreamCommentResult) {
            this.story.setCommentCount((short)(this.story.getCommentCount() - 1));
            this.listView.reload();
            this.listView.dispose();
            this.story.refresh();
        } else {
            super.notifyResourceAvailable(resource);
        }

    }
}
