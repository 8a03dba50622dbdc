/*
 * Takes the user table from a current-user load and picks out the entry for the API's user id. It
 * stores that entry as the session's current user and forwards it to next. When the listener was
 * built with refresh set, it then reopens the current page. When pictures are persisted, it also
 * saves the picture bytes under the user id.
 */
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
        UserTable users = (UserTable) data;
        
        if (users.isSuccess())
        {
            UserProfile currentUser = (UserProfile) users.getUsersById().get(new Long(FacebookManager.getFacebookApi(session).getUserId()));
            byte[] picture = users.getData();
            // The picture bytes are taken and cleared from the table before the user is handed on.
            users.setData(null);

            FacebookManager.assignCurrentUser(session, currentUser);

            next.notifyResourceAvailable(currentUser);

            // Set from the constructor's refresh flag.
            if (refresh)
            {
                Facebook.getCanvas().openCurrentPage();
            }

            if (session.isPersistPictures())
            {
                // Uses the bytes captured before setData(null), so the record still gets the
                // picture after the table drops it.
                ProfileDataRecord record = new ProfileDataRecord(picture, FacebookManager.getFacebookApi(session).getUserId());

                FacebookManager.getRecordStore(session).save(record);
            }
        }
    }
}
