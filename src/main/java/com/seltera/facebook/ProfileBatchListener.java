package com.seltera.facebook;

import java.util.Vector;

import unnamed.ByteArrayField;
import unnamed.IdListData;
import unnamed.UserTable;

/**
 * Shared by all batches of one profile load. Each successful answer is stored, and with persist
 * also saved as one record per answer. The last answer, failed or not, goes to next; with persist
 * the requested id list is saved first.
 */
final class ProfileBatchListener implements ResourceListener
{
    private final int batches;
    private final ResourceListener next;
    private final boolean friends;
    private final Vector ids;
    private final boolean persist;
    private final FacebookManager session;
    private int answers;

    ProfileBatchListener(FacebookManager session, int batches, ResourceListener next, boolean friends, Vector ids, boolean persist)
    {
        this.session = session;
        this.batches = batches;
        this.next = next;
        this.friends = friends;
        this.ids = ids;
        this.persist = persist;
    }

    public final void notifyResourceAvailable(Object data)
    {
        UserTable users = (UserTable) data;
        int answer;

        synchronized (this)
        {
            answer = ++answers;
        }

        if (users.isSuccess())
        {
            UserListListener.storeUsers(session, users, friends);

            if (persist)
            {
                FacebookManager.getRecordStore(session).save(new ByteArrayField(Integer.toString(answer), users.getData()));
            }
        }

        if (answer == batches)
        {
            if (persist)
            {
                FacebookManager.getRecordStore(session).save(new IdListData(ids));
            }
            next.notifyResourceAvailable(users);
        }
    }
}
