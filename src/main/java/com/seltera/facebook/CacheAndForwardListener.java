package com.seltera.facebook;

import java.util.Vector;

import unnamed.CollectionUtils;
import unnamed.EntryTable;

final class CacheAndForwardListener implements ResourceListener
{
    private final long timestamp;
    private final ResourceListener next;
    private final FacebookManager session;
    
    CacheAndForwardListener(FacebookManager session, long timestamp, ResourceListener next)
    {
        this.session = session;
        this.timestamp = timestamp;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        EntryTable album = (EntryTable) data;
        
        if (album.isSuccess())
        {
            // add album to cache
            FacebookManager.getStreamCache(session).put(new Long(timestamp), album);

            Vector relevantIds = album.getAllIds();
            Vector missingIds = CollectionUtils.difference(relevantIds, session.copyFriendIds());
            
            // next is given to the user-list load and also receives the album now, so it can be
            // notified twice.
            session.loadUserList(missingIds, false, next);
            
            next.notifyResourceAvailable(album);
        }
    }
}
