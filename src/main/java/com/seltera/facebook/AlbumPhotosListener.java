package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.PhotoCache;
import unnamed.Photo;

/**
 * Stores the photos of a successful answer as PhotoListListener does, and makes their ids, in the
 * order of the answer, the message list of the album. Hands the answer on, failed or not.
 */
final class AlbumPhotosListener implements ResourceListener
{
    private final String aid;
    private final ResourceListener next;
    private final FacebookManager session;

    AlbumPhotosListener(FacebookManager session, String aid, ResourceListener next)
    {
        this.session = session;
        this.aid = aid;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        PhotoCache photos = (PhotoCache) data;

        if (photos.isSuccess())
        {
            PhotoListListener.storePhotos(session, photos);

            Vector ids = session.getAlbumPhotoIds(aid);

            synchronized (ids)
            {
                ids.removeAllElements();
                for (Enumeration e = photos.getCache().accessOrder(); e.hasMoreElements();)
                {
                    ids.addElement(((Photo) photos.getCache().peek(e.nextElement())).getId());
                }
            }
        }

        next.notifyResourceAvailable(photos);
    }
}
