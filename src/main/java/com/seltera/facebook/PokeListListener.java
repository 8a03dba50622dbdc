/*
 * Replaces the session's poke entries with a newly loaded poke list, then collects pokers whose
 * profiles the session lacks. Their profiles are loaded with next as the callback; if none are
 * missing, fallback gets the session's pokes at once. Clearing and copying happen under the pokes
 * object's lock, so code locking that object cannot see a half-filled list.
 */
package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.CollectionUtils;
import unnamed.PokeList;
import unnamed.Poke;

final class PokeListListener implements ResourceListener
{
    private final ResourceListener next;
    private final ResourceListener fallback;
    private final FacebookManager session;

    PokeListListener(FacebookManager session, ResourceListener next, ResourceListener fallback)
    {
        this.session = session;
        this.next = next;
        this.fallback = fallback;
    }

    public final void notifyResourceAvailable(Object data)
    {
        PokeList pokes = (PokeList) data;

        if (pokes.isSuccess())
        {
            synchronized (FacebookManager.getPokes(session))
            {
                FacebookManager.getPokes(session).getEntries().removeAllElements();
                CollectionUtils.addAllElements(pokes.getEntries(), 
                                               FacebookManager.getPokes(session).getEntries());
            }

            Vector missingIds = new Vector();

            Enumeration entries = FacebookManager.getPokes(session).getEntries().elements();

            for (; entries.hasMoreElements();)
            {
                Poke poke = (Poke) entries.nextElement();
                // The uid is the lookup key here and, as a decimal string, the id to load.
                String id = Long.toString(poke.getUid());

                // An unknown uid adds its id each time it appears, so two pokes from one unknown
                // sender add the id twice.
                if (null == session.getUser(poke.getUid()))
                {
                    missingIds.addElement(id);
                } // if
            }

            // Empty means every poker is already known, so no load is needed.
            if (!missingIds.isEmpty())
            {
                FacebookManager.loadFriendProfiles(session, missingIds, false, false, next);
            } // if
            else
            {
                fallback.notifyResourceAvailable(session.getPokes());
            } // else
        }
    }
}
