package com.seltera.facebook;

import java.util.Enumeration;

import unnamed.CollectionUtils;
import unnamed.GroupList;
import unnamed.Group;

final class GroupListListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;
    
    GroupListListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        GroupList groupList = (GroupList) data;

        // Failed results stop here without notifying next.
        if (groupList.isSuccess())
        {
            // Holds the groups lock during the merge, so code using the same lock cannot change the
            // lists meanwhile.
            synchronized(FacebookManager.getGroupsLock(session))
            {
                CollectionUtils.putAllEntries(groupList.getGroups(), session.getGroups().getGroups());
            }

            // Requests each group's small picture, then notifies next after all
            // requests are issued.
            for (Enumeration groups = groupList.getGroups().elements(); groups.hasMoreElements();)
            {
                Group group = (Group) groups.nextElement();

                session.getPicture(group.getPicSmall(), FacebookManager.DEFAULT_CALLBACK);
            } // for
            
            next.notifyResourceAvailable(groupList);
        }
    }
};
