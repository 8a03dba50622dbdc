package com.seltera.facebook;

import java.util.Vector;

import unnamed.CollectionUtils;
import unnamed.StoryTable;

final class CacheAndForwardListener implements ResourceListener
{
    private final long sourceId;
    private final ResourceListener next;
    private final FacebookManager session;
    
    CacheAndForwardListener(FacebookManager session, long sourceId, ResourceListener next)
    {
        this.session = session;
        this.sourceId = sourceId;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        StoryTable stream = (StoryTable) data;
        
        if (stream.isSuccess())
        {
            // add stream to cache
            FacebookManager.getStreamCache(session).put(new Long(sourceId), stream);

            Vector relevantIds = stream.getAllIds();
            Vector missingIds = CollectionUtils.difference(relevantIds, session.copyFriendIds());
            
            // next is given to the user-list load and also receives the stream now, so it can be
            // notified twice.
            session.loadUserList(missingIds, false, next);
            
            next.notifyResourceAvailable(stream);
        }
    }
}
