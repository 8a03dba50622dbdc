package unnamed;

import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.io.InputStream;
import java.util.Vector;

/**
 * Builds API requests with ApiRequestFactory and queues each with a callback on the worker pool.
 * Most builders take the session settings held in response, so those calls need a prior login or
 * setSession.
 */
public final class FacebookRequests
{

    private HttpWorkerPool transport;

    /**
     * Session settings used by every authenticated request and by getUserId. A failed
     * login also replaces them.
     */
    private SessionData response;

    public final void start()
    {
        transport.startWorkers();
    }

    public final void stop()
    {
        transport.shutdown();
    }


    public FacebookRequests()
    {
        transport = new HttpWorkerPool();
    }

    public final void setSession(SessionData result)
    {
        response = result;
    }

    /**
     * Only drops pending requests; the workers keep running.
     */
    public final void pause()
    {
        transport.clearQueue();
    }

    /**
     * *************************************************************************
     */
    /* Public methods                                                           */
    /* **************************************************************************
     */
    public final SessionData login(String username, String pass)
    {
        WebRequest req = ApiRequestFactory.createLoginRequest(username, pass);
        FacebookRequests ftd = this;

        // A new lock per call. ResponseHolder gets it so delivery of the response can release the
        // wait in sendAndWait.
        final Object lock = new Object();


        ResponseHolder response = new ResponseHolder(lock);

        ftd.sendAndWait(req, lock, response);
        this.response = BinaryBlob.parseSettings(response.getResponse());
        if (this.response.isSuccess() && null != this.response.getSessionKey())
        {
            return this.response;
        }
        else
        {
            return null;
        }
    }

    public final long getUserId()
    {
        // Throws NullPointerException if no settings have been stored yet.
        return response.getUid();
    }

    public final void addFriend(long longParam1, String strParam1, ResourceListener rl)
    {
        send(ApiRequestFactory.createAddFriendRequest(response, longParam1, strParam1), new FriendsAddCallback(this, rl));
    }

    public final void confirmFriend(long id, boolean flag, ResourceListener listener)
    {
        send(ApiRequestFactory.createConfirmFriendRequest(response, id, flag), new FriendsConfirmCallback(this, listener));
    }

    public final void getFriends(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetFriendsRequest(response), new FriendsCallback(this, listener));
    }

    public final void getUsersInfo(Vector vector, String text, ResourceListener
                                     resourceListener)
    {
        // With no ids, no request is sent. An empty ItemCache is delivered through WorkerPool
        // instead, so the listener is still called asynchronously.
        if (!vector.isEmpty())
        {
            send(ApiRequestFactory.createGetUsersInfoRequest(response, vector, text), new UsersInfoCallback(this, resourceListener));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new ItemCache(), resourceListener));
        }
    }

    public final void getImage(String query, ResourceListener listener, CallbackList policy)
    {


        // Does not use the session settings.
        send(ApiRequestFactory.createRequestWithListener(query, policy), new ImageCallback(this, query, listener));
    }

    public final void getAlbums(long id, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetAlbumsRequest(response, id), new AlbumListCallback(this, listener));
    }

    public final void getAlbumPhotos(String uid, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetPhotosRequest(response, uid, (Vector) null), new PhotoListCallback(this, listener));

    }

    public final void getPhotos(Vector aid, ResourceListener listener)
    {
        // An empty album list sends nothing and delivers an empty CachedResource through
        // WorkerPool.
        if (!aid.isEmpty())
        {
            send(ApiRequestFactory.createGetPhotosRequest(response, "0", aid), new PhotoListCallback(this, listener));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new CachedResource(), listener));
        }
    }

    public final void uploadPhoto(InputStream data, int length, String filename, String
                                   caption, String aid, ResourceListener resourceProcessor)
    {
        send(ApiRequestFactory.createUploadPhotoRequest(response, data, length, filename,
                caption, aid), new UploadPhotoCallback(this, resourceProcessor));
    }

    public final void getNotifications(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetNotificationsRequest(response), new NotificationsCallback(this, listener));
    }

    public final void getFilteredStream(String query, ResourceListener listener)
    {
        long id = FacebookManager.getInstance().getCurrentUserId();
        // Stream request for the current user id, with 0 as its second numeric argument.
        send(ApiRequestFactory.createGetStreamRequest(response, id, 0, query), new StreamPostListCallback(this, listener));
    }

    public final void getGroups(long id, Vector data, ResourceListener resourceProcessor)
    {
        // Sends only for an id other than -1 with no list, or for a non-empty list. Example: id -1
        // with null data, or any id with an empty list, yields an empty MessageTable without a
        // request.
        if ((-1 != id && data == null) || (data != null && !data.isEmpty()))
        {
            send(ApiRequestFactory.createGetGroupsRequest(response, id, data), new GroupListCallback(this, resourceProcessor));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new MessageTable(), resourceProcessor));
        }


    }

    public final void publishStream(long count, String s, ResourceListener listener)
    {
        send(ApiRequestFactory.createPublishStreamRequest(response, count, s), new PublishStreamCallback(this, listener));
    }

    public final void deleteThread(long key, boolean flag, ResourceListener resourceProcessor)
    {
        send(ApiRequestFactory.createDeleteThreadRequest(response, key, flag), new DeleteThreadCallback(this, resourceProcessor));
    }

    public final void getThreadMessages(long key, ResourceListener resourceProcessor)
    {
        send(ApiRequestFactory.createGetThreadMessagesRequest(response, key), new ThreadMessagesCallback(this, resourceProcessor));
    }

    public final void getStreamFilters(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetStreamFiltersRequest(response), new FilterListCallback(this, listener));
    }

    public final void getStreamComments(String id, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetStreamCommentsRequest(response, id), new CommentListCallback(this, listener));
    }

    public final void replyMessage(long key, String text, ResourceListener resourceProcessor)
    {
        send(ApiRequestFactory.createReplyMessageRequest(response, key, text), new ReplyMessageCallback(this, resourceProcessor));
    }

    public final void hidePoke(long longParam1, ResourceListener listener)
    {
        send(ApiRequestFactory.createHidePokeRequest(response, longParam1), new HidePokeCallback(this, listener));
    }

    public final void getPokes(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetPokesRequest(response), new PokeListCallback(this, listener));
    }

    public final void removeStreamPost(String sid, ResourceListener listener)
    {
        send(ApiRequestFactory.createRemoveStreamPostRequest(response, sid), new RemoveStreamPostCallback(this, listener));
    }

    public final void poke(long id, ResourceListener listener)
    {
        send(ApiRequestFactory.createPokeRequest(response, id), new PokeCallback(this, listener));
    }

    public final void removeStreamComment(long key, String s,
            ResourceListener resourceProcessor)
    {
        send(ApiRequestFactory.createRemoveStreamCommentRequest(response, key, s), new RemoveStreamCommentCallback(this, resourceProcessor));
    }

    public final void getFolder(String mailBox, ResourceListener resourceProcessor)
    {
        WebRequest req = null;
        // Any other mailbox name, including null, fetches the outbox.
        if ("INBOX".equals(mailBox))
        {
            req = ApiRequestFactory.createGetInboxRequest(response);
        }
        else
        {
            req = ApiRequestFactory.createGetOutboxRequest(response);
        }

        send(req, new MailboxFolderCallback(this, resourceProcessor));
    }

    public final void markRead(long key, ResourceListener resourceProcessor)
    {
        send(ApiRequestFactory.createMarkReadRequest(response, key), new MarkReadCallback(this, resourceProcessor));
    }

    public final void addStreamLike(long query, String string, ResourceListener listener)
    {
        send(ApiRequestFactory.createAddStreamLikeRequest(response, query, string), new LikeCallback(this, listener));
    }

    public final void removeStreamLike(long query, String string, ResourceListener listener)
    {
        send(ApiRequestFactory.createRemoveStreamLikeRequest(response, query, string), new LikeCallback(this, listener));
    }

    public final void sendMessage(String to, String comment, Vector recipients, ResourceListener
                                        listener)
    {
        send(ApiRequestFactory.createSendMessageRequest(response, to, comment, recipients), new MailboxSendCallback(this, listener));
    }

    public final void addPhotoComment(String pid, String comment, ResourceListener listener)
    {
        send(ApiRequestFactory.createAddPhotoCommentRequest(response, pid, comment), new PhotoCommentCallback(this, listener));
    }

    public final void getStream(long start, long end, String query, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetStreamRequest(response, start, end, query), new StreamPostListCallback(this, listener));
    }

    public final void addStreamComment(long uid, String pid, String comment, ResourceListener listener)
    {
        send(ApiRequestFactory.createAddStreamCommentRequest(response, uid, pid, comment), new StreamCommentCallback(this, listener));
    }

    public final void getEvents(long longParam1, Vector intVector, ResourceListener
                                      resourceListener)
    {
        // Same rule as getGroups. The empty result here is a MessageCache.
        if ((-1 != longParam1 && intVector == null) || (intVector != null && !intVector.isEmpty()))
        {
            send(ApiRequestFactory.createGetEventsRequest(response, longParam1,
                    intVector), new EventListCallback(this, resourceListener));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new MessageCache(), resourceListener));
        }
    }

    /**
     * Asynchronous request
     */
    private void send(WebRequest request, ResponseCallback rd)
    {
        transport.enqueue(rd, request);
    }

    /**
     * Synchronous request
     */
    private void sendAndWait(WebRequest request, Object lock, ResponseCallback rd)
    {

        synchronized (lock)
        {
            transport.enqueue(rd, request);

            try
            {
                lock.wait();
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

}
