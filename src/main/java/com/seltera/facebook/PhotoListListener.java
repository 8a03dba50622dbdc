package com.seltera.facebook;

import java.util.Enumeration;

import unnamed.PhotoCache;
import unnamed.Photo;

/**
 * Adds the photos of a successful answer to the attribute store, where getPhoto finds them by
 * id, and hands the answer on, failed or not.
 */
final class PhotoListListener implements ResourceListener
{
    private final ResourceListener next;
    private final FacebookManager session;

    PhotoListListener(FacebookManager session, ResourceListener next)
    {
        this.session = session;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        PhotoCache photos = (PhotoCache) data;

        if (photos.isSuccess())
        {
            storePhotos(session, photos);
        }

        next.notifyResourceAvailable(photos);
    }

    static void storePhotos(FacebookManager session, PhotoCache photos)
    {
        PhotoCache store = FacebookManager.getPhotoCache(session);

        synchronized (store)
        {
            for (Enumeration e = photos.getCache().values(); e.hasMoreElements();)
            {
                store.put((Photo) e.nextElement());
            }
        }
    }
}
