/*
 * Screen for one mailbox thread. getCanvas returns a ScrollBar and calls showItem. When
 * FacebookManager already holds the thread's messages, showItem rebuilds the rows: a one-line
 * header row, then the message rows from ThreadReplyBuilder. It then marks the thread read, zeroes
 * the thread's unread count and reloads notifications. When no messages are held yet, it shows the
 * loader and asks for the thread with this screen as listener. notifyResourceAvailable then
 * cancels the loader and runs showItem again, so the same check decides whether rows appear or
 * another load is asked for.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.util.Vector;

public final class ThreadScreen extends ListView implements ResourceListener
{
    private final MailboxThread thread;
    private ThreadReplyBuilder replyBuilder = null;
    private String ownerId;
    private String header;

    public ThreadScreen(String icon, String header, MailboxThread thread, String title, String ownerId)
    {
        super(false, icon, title);
        this.thread = thread;
        this.ownerId = ownerId;
        this.replyBuilder = new ThreadReplyBuilder(this, this.ownerId);
        this.header = header;
    }

    public final Widget getCanvas()
    {
        ScrollBar scrollBar = new ScrollBar(Facebook.getCanvas().getViewManager());
        this.showItem(this.thread);

        return scrollBar;
    }

    private void showItem(MailboxThread item)
    {
        Vector messages = FacebookManager.getInstance().getThreadMessages(item.getId());

        if (messages != null)
        {
            // Clearing first keeps a repeated showItem from adding a second header and a second
            // set of messages.
            this.reset();
            SimpleItem top = new SimpleItem(this, SystemUtils.nextId(), DividerItem.getDividerImage(), this.header, "", null, null);
            top.setMultiLine(false);
            this.addItem(top);
            ThreadReplyBuilder.addMessageRows(this.replyBuilder, item, messages);
            // The thread is marked read only once its messages are on screen.
            FacebookManager.getInstance().markThreadRead(item.getId(), FacebookManager.DEFAULT_CALLBACK);
            item.setUnread(0L);
            FacebookManager.getInstance().loadNotifications(FacebookManager.DEFAULT_CALLBACK);
        }
        else
        {
            Facebook.getCanvas().showLoading();
            FacebookManager.getInstance().loadThread(item.getId(), this);
        }
    }

    public final void notifyResourceAvailable(Object data)
    {
        // The passed data is ignored, and the messages are read again from FacebookManager.
        Facebook.getCanvas().cancelLoader();
        this.showItem(this.thread);
    }
}
