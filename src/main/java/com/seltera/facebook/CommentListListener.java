/*
 * Serves as the callback for two results in turn. For a comment list, it requests profiles of
 * commenters who are not among the friends and forwards the comments. For the user table from that
 * request, it forwards the table if the load succeeded. Any other data type is ignored.
 */
package com.seltera.facebook;

import java.util.Vector;

import unnamed.CollectionUtils;
import unnamed.UserTable;
import unnamed.CommentList;

final class CommentListListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    CommentListListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        if (data instanceof CommentList)
        {
            CommentList comments = (CommentList) data;
            
            if (comments.isSuccess())
            {
                Vector relevantIds = comments.getUniqueIds();
                Vector missingIds = CollectionUtils.difference(relevantIds, session.copyFriendIds());
                
                // Passing this, not next, routes the user table back through the isSuccess check
                // above before next sees it.
                session.loadUserList(missingIds, false, this);
                
                next.notifyResourceAvailable(comments);
            }
        } 
        else if (data instanceof UserTable)
        {
            UserTable users = (UserTable) data;
            
            if (users.isSuccess())
            {
                next.notifyResourceAvailable(users);
            }
        }
    }
}
