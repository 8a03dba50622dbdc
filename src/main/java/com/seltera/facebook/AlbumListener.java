package com.seltera.facebook;

import unnamed.AlbumList;

/**
 * Caches a successful album list under the profile id and hands the answer on, failed or not.
 */
final class AlbumListener implements ResourceListener
{
    private final Long profileId;
    private final ResourceListener next;
    private final FacebookManager session;

    AlbumListener(FacebookManager session, Long profileId, ResourceListener next)
    {
        this.session = session;
        this.profileId = profileId;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        AlbumList albums = (AlbumList) data;

        if (albums.isSuccess())
        {
            FacebookManager.getAlbumCache(session).put(profileId, albums);
        }

        next.notifyResourceAvailable(albums);
    }
}
