package com.seltera.facebook;

import unnamed.CallbackList;
import unnamed.ImageData;

/**
 * Ends the pending download of url. A loaded picture is cached and saved, a failed url is
 * remembered so it is not fetched again. The first caller and then every caller that joined the
 * download get the picture, failed or not.
 */
final class ImageDownloadListener implements ResourceListener
{
    private final String url;
    private final ResourceListener next;
    private final FacebookManager session;

    ImageDownloadListener(FacebookManager session, String url, ResourceListener next)
    {
        this.session = session;
        this.url = url;
        this.next = next;
    }

    public final void notifyResourceAvailable(Object data)
    {
        ImageData picture = (ImageData) data;
        CallbackList waiting;

        synchronized (FacebookManager.getPendingLock(session))
        {
            waiting = (CallbackList) FacebookManager.getPendingImageRequests(session).remove(url);
        }

        if (picture.isSuccess())
        {
            picture.markLoaded(true);
            session.cachePicture(picture);
            session.savePicture(picture);
        }
        else
        {
            FacebookManager.getFailedUrls(session).addElement(url);
        }

        next.notifyResourceAvailable(picture);

        if (waiting != null)
        {
            waiting.notifyListeners(picture);
        }
    }
}
