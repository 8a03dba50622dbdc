package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Item that demands reply message text to be written.
 */
public final class ReplyForm extends BaseItem implements CommandListener {

	/**
	 * Mail thread to be replied to.
	 */
	private MailboxThread thread;
	/**
	 * MIDP2 dialog for message editing.
	 */
	private TextBox replyBox;

	/**
	 * Screen that uses this item.
	 */
	private ListView screen;

	/**
	 * New instance for a specific mail thread.
	 * 
	 * @param thread
	 *            Mail thread to be replied to.
	 */
	public ReplyForm(ListView screen, MailboxThread thread, String name,
			String pictureUrl, String actionImageUrl) {
		// The item id is the sum of the hash codes of thread, picture url and name, so none may be
		// null. The sum wraps on overflow, and different replies can share an id.
		super(thread.hashCode() + pictureUrl.hashCode() + name.hashCode(), DividerItem.getWhiteDividerImage(), "", "", pictureUrl, "user_default_square.png", actionImageUrl, null, 0l);
		label = "COMMAND:Reply";
        paddingTop = 6;
        paddingBottom = 6;
        centerImageHorizontally = true;
        centerImageVertically = true;
		this.thread = thread;

		this.screen = screen;
	}

	public final void onActivate() {
		final String title = Localizer.getInstance().getString("COMMAND:Reply");

		replyBox = Facebook.getCanvas().configureEditor(title, "", false, false, 840, GameScreen.okCommand);

		// This form receives the box's OK and cancel commands.
		replyBox.setCommandListener(this);
		Facebook.getInstance().switchDisplayable(null, replyBox);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// OK posts the typed text against the thread id with this form as listener. Cancel posts
		// nothing, and both end with switchDisplayable(null, null).
		if (GameScreen.okCommand.equals(command)) {
			final String text = replyBox.getString();
			Facebook.getCanvas().showPopup(
					Localizer.getInstance().getString("POPUP:replying_to_message"),
					6000L, 1000L);
			FacebookManager.getInstance().replyToThread(thread.getId(), text, this);
		} else if ((GameScreen.cancelCommand).equals(command)) {
		}
		Facebook.getInstance().switchDisplayable(null, null);
	}

	/**
	 * Only MailboxReplyResult is handled. On success, screen is cast to ResourceListener, so it must
	 * implement it.
	 */
	public final void notifyResourceAvailable(Object result) {
		if (result instanceof MailboxReplyResult) {
			MailboxReplyResult writeResult = (MailboxReplyResult) result;
			if (writeResult.isSuccess()) {
				Facebook.getCanvas().showPopup(
						Localizer.getInstance().getString("posting_done"),
						6000L, 1000L);
				FacebookManager.getInstance().loadThread(thread.getId(),
						(ResourceListener) screen);
			} else {
				ResponseError error = writeResult.getError();
				String errorMsg = error.getErrorMessage();
				Facebook.getCanvas().showPopup(errorMsg,
						6000L, 1000L);

			}

		}
	}
}
