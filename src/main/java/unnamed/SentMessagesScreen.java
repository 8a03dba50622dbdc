package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * For viewing the sent messages
 * */
public final class SentMessagesScreen extends ListView {
    public SentMessagesScreen(String titleImage) {
        super(false, titleImage, Localizer.getInstance().getString("TITLE:Sent messages"));
    }

    /**
     * Lists all the messages in the outbox and returns a new scroll bar
     * */
    public Widget getCanvas() {
        // A new ScrollBar on each call. reset() runs before the outbox entries are added.
        ScrollBar mainCanvas = new ScrollBar(Facebook.getCanvas().getViewManager());
        reset();

        // Append the outbox to the message listing
        MailboxFolder outBox = FacebookManager.getInstance().copyOutbox();
        Vector items = outBox.getEntries();
        Enumeration enumeration = items.elements();

        while (enumeration.hasMoreElements()) {
        	MailboxThread record = (MailboxThread) enumeration.nextElement();
            // Each entry shows the "emailToPrefix" text and the described name, with the record's
            // updated time as its time and "OUTBOX" as its tag.
            NameValuePair info = ConversationItem.describe(record, record.getSource().getId(), true, false);
            addItem(new ConversationItem(record, 
                    Localizer.getInstance().getString("emailToPrefix") + " " + info.getName(), 
                    record.getSubject(), info.getValue(), null, null, null,
                    record.getUpdatedTime(), "OUTBOX"));
        }

        return mainCanvas;
    }
}
