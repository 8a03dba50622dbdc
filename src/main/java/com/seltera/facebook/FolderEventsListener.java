package com.seltera.facebook;

final class FolderEventsListener implements ResourceListener
{
    private final String folder;
    private final ResourceListener next;
    private final FacebookManager session;
    
    FolderEventsListener(FacebookManager session, String folder, ResourceListener next)
    {
        this.session = session;
        this.folder = folder;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        // Ignores data and sends the unique ids of the named folder's current entries, with next as
        // the callback.
        session.loadEventsByIds(FacebookManager.getFolder(session, folder).getUniqueIds(), next);
    }
}
