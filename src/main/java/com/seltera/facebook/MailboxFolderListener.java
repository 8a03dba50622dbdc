/*
 * On a successful mailbox load, replaces the named folder's entries in the session and requests
 * profiles of participants the folder does not know. When the folder is INBOX, it forwards a copy
 * of the inbox to inboxNext. It then saves the raw response bytes in the record store under the
 * folder name. next is only the callback of the user-list load.
 */
package com.seltera.facebook;

import java.util.Vector;

import unnamed.MailboxFolderRecord;
import unnamed.MailboxFolder;

final class MailboxFolderListener implements ResourceListener
{
    private final String folder;
    private final ResourceListener next;
    private final ResourceListener inboxNext;
    private final FacebookManager session;
    
    MailboxFolderListener(FacebookManager session, String folder, ResourceListener next, ResourceListener inboxNext)
    {
        this.session = session;
        this.folder = folder;
        this.next = next;
        this.inboxNext = inboxNext;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        MailboxFolder mailbox = (MailboxFolder) data;
        
        if (mailbox.isSuccess())
        {
            byte[] response = mailbox.getData();
            
            FacebookManager.replaceFolder(session, mailbox.getEntries(), folder);
            
            // Read after replaceFolder, so the unknown ids come from the new entries.
            Vector missingIds = FacebookManager.getFolder(session, folder).getUnknownParticipantIds();
            
            session.loadUserList(missingIds, false, next);
            
            if ("INBOX".equals(folder))
            {
                inboxNext.notifyResourceAvailable(session.copyInbox());
            }
            
            MailboxFolderRecord folderDataRecord = new MailboxFolderRecord(folder, response);
            
            FacebookManager.getRecordStore(session).save(folderDataRecord);
        }
    }
}
