package com.seltera.facebook;

import unnamed.UserTable;
import unnamed.ProfileDataRecord;
import unnamed.UserProfile;

final class CurrentUserListener implements ResourceListener
{
    private final ResourceListener next;
    private final boolean refresh;
    private final FacebookManager session;
    
    CurrentUserListener(FacebookManager session, ResourceListener next, boolean refresh)
    {
        this.session = session;
        this.next = next;
        this.refresh = refresh;
    }
    
    public final void notifyResourceAvailable(Object data)
    {
        UserTable cache = (UserTable) data;
        
        if (cache.isSuccess())
        {
            // The current user is looked up by the API user id boxed as a Long, so the map must
            // use Long keys.
            UserProfile currentUser = (UserProfile) cache.getUsersById().get(new Long(FacebookManager.getFacebookApi(session).getUserId()));
            byte[] picture = cache.getData();
            // The picture bytes are taken and cleared from the cache before the user is handed on.
            cache.setData(null);

            FacebookManager.assignCurrentUser(session, currentUser);

            next.notifyResourceAvailable(currentUser);

            // Set from the constructor's refresh flag.
            if (refresh)
            {
                Facebook.getCanvas().openCurrentPage();
            }

            if (session.isPersistPictures())
            {
                ProfileDataRecord record = new ProfileDataRecord(picture, FacebookManager.getFacebookApi(session).getUserId());

                FacebookManager.getRecordStore(session).save(record);
            }
        }
    }
}
