/*
 * For the INBOX folder, forwards a copy of the inbox to next and then starts an OUTBOX load with
 * the default callback. For any other folder, including OUTBOX, it does nothing. The incoming data
 * is never read.
 */
package com.seltera.facebook;

final class InboxListener implements ResourceListener
{
    private final String folder;
    private final ResourceListener next;
    private final FacebookManager session;
    
    InboxListener(FacebookManager session, String folder, ResourceListener next)
    {
        this.session = session;
        this.folder = folder;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        if ("INBOX".equals(folder))
        {
            next.notifyResourceAvailable(session.copyInbox());
            session.loadFolder(FacebookManager.DEFAULT_CALLBACK, "OUTBOX");
            return;
        }
        
        if ("OUTBOX".equals(folder))
        {
            // nothing to do for the outbox
        }
    }
}
