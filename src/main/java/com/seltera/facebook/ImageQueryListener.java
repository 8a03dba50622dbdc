package com.seltera.facebook;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.CachedResource;
import unnamed.ItemInfo;

/**
 * Stores the photos of a successful answer as PhotoListListener does, and makes their ids, in the
 * order of the answer, the message list of the query. Hands the answer on, failed or not.
 */
final class ImageQueryListener implements ResourceListener
{
    private final String query;
    private final ResourceListener next;
    private final FacebookManager session;

    ImageQueryListener(FacebookManager session, String query, ResourceListener next)
    {
        this.session = session;
        this.query = query;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        CachedResource photos = (CachedResource) data;

        if (photos.isSuccess())
        {
            PhotoListListener.storePhotos(session, photos);

            Vector ids = session.getAlbumPhotoIds(query);

            synchronized (ids)
            {
                ids.removeAllElements();
                for (Enumeration e = photos.getCache().accessOrder(); e.hasMoreElements();)
                {
                    ids.addElement(((ItemInfo) photos.getCache().peek(e.nextElement())).getId());
                }
            }
        }

        next.notifyResourceAvailable(photos);
    }
}
