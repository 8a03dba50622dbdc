/*
 * Ignores the incoming data and loads the groups whose ids appear in the named folder's entries,
 * with next as the callback.
 */
package com.seltera.facebook;

final class FolderGroupsListener implements ResourceListener
{
    private final String folder;
    private final ResourceListener next;
    private final FacebookManager session;
    
    FolderGroupsListener(FacebookManager session, String folder, ResourceListener next)
    {
        this.session = session;
        this.folder = folder;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        // The folder is looked up when notified, so it reflects the entries at that moment.
        session.loadGroupsByIds(FacebookManager.getFolder(session, folder).getUniqueIds(), next);
    }
}
