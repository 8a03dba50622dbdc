/*
 * Top-bar button for writing a wall post. activate shows a text editor with this object as its
 * command listener. commandAction sends non-empty text through FacebookManager with this object as
 * the listener. notifyResourceAvailable then reports the result in popups and refreshes the target
 * item.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class PostWallCommand extends TopBarButton implements com.seltera.facebook.ResourceListener, CommandListener
{

    private TextBox postBox;
    private com.seltera.facebook.ResourceListener callback;
    /**
     * Its getTargetId picks the wall to post to, and it is reloaded and then disposed after a
     * successful post.
     */
    private final ItemWithComments target;


    PostWallCommand(ItemWithComments target, com.seltera.facebook.ResourceListener
                        listener, long itemId, String icon, String title)
    {
        super(icon, title, "COMMAND:Post"); //$NON-NLS-1$
        this.target = target;
        callback = listener;
    }

    protected final void activate(SectionedItem item)
    {
        postBox = Facebook.getCanvas().configureEditor(Localizer.getInstance().getString("COMMAND:Post"), "", false, false, 420, GameScreen.okCommand); //$NON-NLS-1$
        postBox.setCommandListener(this);
        Facebook.getInstance().switchDisplayable(null, postBox);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (GameScreen.okCommand.equals(c))
        {
            final String text = postBox.getString();
            // Null or empty text sends nothing and shows no popup; the editor is still closed at
            // the end.
            if (text != null && !"".equals(text))
            {
                Facebook.getCanvas().showPopup(Localizer.getInstance().getString("POPUP:Posting to wall"), 6000, 1000); //$NON-NLS-1$

                // A target equal to the current user goes through postToOwnWall, any other id
                // through postToWall.
                if (target.getTargetId() == FacebookManager.getInstance().getCurrentUserId())
                {
                    FacebookManager.getInstance().postToOwnWall(text, this);
                }
                else
                {
                    FacebookManager.getInstance().postToWall(target.getTargetId(), text, this);
                }
            }


        }
        else if (GameScreen.cancelCommand.equals(c))
        {
            Facebook.getCanvas().showPopup(Localizer.getInstance().getString("POPUP:Wall post canceled"), 6000, 1000); //$NON-NLS-1$
        }
        // Runs after OK, cancel and any other command alike, so the editor is always replaced.
        Facebook.getInstance().switchDisplayable(null, null);
    }

    public final void notifyResourceAvailable(Object payload)
    {
        // WallPostResult carries the outcome of the post. StoryTable payloads go unchanged to the
        // listener given at construction. Any other payload is ignored.
        if (payload instanceof WallPostResult)
        {
            WallPostResult result = (WallPostResult) payload;
            if (result.isSuccess())
            {
                SystemUtils.sleep(500);

                // The name is looked up by the target id in FacebookManager's user data.
                final String name = FacebookManager.getInstance().getUser(target.getTargetId()).getFullName();

                Facebook.getCanvas().showPopup("Posted to " + name + "'s wall", 6000, 1000);

                target.reload();
                target.dispose();

            }
            else
            {
                // On failure the error message from the result is shown instead, and the target is
                // left as it is.
                final ResponseError responseError = result.getError();
                Facebook.getCanvas().showPopup(responseError.getErrorMessage(), 6000, 1000);
            }
        }
        else if (payload instanceof StoryTable)
        {
            this.callback.notifyResourceAvailable(payload);
        }
    }


}
