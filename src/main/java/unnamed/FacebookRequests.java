/*
 * Turns API calls into queued HTTP work. Each public method asks ApiRequestFactory for a
 * WebRequest and hands it to the HttpWorkerPool, together with a response callback built from this
 * instance and the caller's listener, then returns at once. Results reach listeners later through
 * those callbacks. getUsersInfo, getPhotos, getGroups and getEvents may skip the network and post
 * an empty result object to WorkerPool instead. login alone blocks: it waits on a private monitor
 * until its ResponseHolder is notified, then parses the bytes into the stored session that the
 * other builders read. start and stop start and shut down the pool's workers, and pause clears its
 * queue.
 */
package unnamed;

import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.io.InputStream;
import java.util.Vector;

/**
 * Builds API requests with ApiRequestFactory and queues each with a callback on the worker pool.
 * Most builders take the stored session settings, so those calls need a prior login or
 * setSession.
 */
public final class FacebookRequests
{

    /**
     * Created once in the constructor and never replaced; send and sendAndWait are the only paths
     * that put work on it.
     */
    private HttpWorkerPool transport;

    /**
     * Session settings used by every authenticated request and by getUserId. A failed
     * login also replaces them.
     */
    private SessionData session;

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

    public final void setSession(SessionData session)
    {
        this.session = session;
    }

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
    public final SessionData login(String email, String password)
    {
        // The login request takes no session, since the session is what this call produces.
        WebRequest req = ApiRequestFactory.createLoginRequest(email, password);

        // A new monitor for each call, shared only by this holder and the wait below, so a notify
        // on it concerns this login and no other.
        final Object lock = new Object();


        ResponseHolder holder = new ResponseHolder(lock);

        // Blocks until the lock is notified or the thread is interrupted; the interrupt is
        // swallowed, so the holder is read either way.
        sendAndWait(req, lock, holder);
        this.session = BinaryBlob.parseLogin(holder.getResponse());
        // A non-null return needs both the success flag and a non-null session key. On failure
        // null is returned, yet the failed SessionData stays stored, so getUserId and later
        // requests still read it.
        if (this.session.isSuccess() && null != this.session.getSessionKey())
        {
            return this.session;
        }
        else
        {
            return null;
        }
    }

    public final long getUserId()
    {
        // Reads the stored session, so it throws NullPointerException if neither login nor
        // setSession has run.
        return session.getUid();
    }

    public final void addFriend(long uid, String message, ResourceListener listener)
    {
        send(ApiRequestFactory.createAddFriendRequest(session, uid, message), new FriendsAddCallback(this, listener));
    }

    public final void confirmFriend(long uid, boolean confirm, ResourceListener listener)
    {
        send(ApiRequestFactory.createConfirmFriendRequest(session, uid, confirm), new FriendsConfirmCallback(this, listener));
    }

    public final void getFriends(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetFriendsRequest(session), new FriendIdsCallback(this, listener));
    }

    public final void getUsersInfo(Vector uids, String fields, ResourceListener
                                     listener)
    {
        // With no ids, no request is sent. An empty UserTable is delivered through WorkerPool
        // instead, so the listener is still called asynchronously.
        if (!uids.isEmpty())
        {
            send(ApiRequestFactory.createGetUsersInfoRequest(session, uids, fields), new UsersInfoCallback(this, listener));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new UserTable(), listener));
        }
    }

    public final void getImage(String url, ResourceListener listener, CallbackList callbacks)
    {


        // Unlike the other builders, the image request uses no session, only the url and the
        // caller's CallbackList; the url also goes to ImageCallback.
        send(ApiRequestFactory.createImageRequest(url, callbacks), new ImageCallback(this, url, listener));
    }

    public final void getAlbums(long uid, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetAlbumsRequest(session, uid), new AlbumListCallback(this, listener));
    }

    public final void getAlbumPhotos(String aid, ResourceListener listener)
    {
        // Album photos are requested by the album id with null photo ids. getPhotos reuses the
        // same builder with album id "0" and an explicit id list, and both share
        // PhotoListCallback.
        send(ApiRequestFactory.createGetPhotosRequest(session, aid, null), new PhotoListCallback(this, listener));

    }

    public final void getPhotos(Vector pids, ResourceListener listener)
    {
        // An empty photo id list sends nothing and delivers an empty PhotoCache through
        // WorkerPool.
        if (!pids.isEmpty())
        {
            send(ApiRequestFactory.createGetPhotosRequest(session, "0", pids), new PhotoListCallback(this, listener));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new PhotoCache(), listener));
        }
    }

    public final void uploadPhoto(InputStream data, int length, String mimeType, String
                                   fileName, String aid, ResourceListener listener)
    {
        send(ApiRequestFactory.createUploadPhotoRequest(session, data, length, mimeType,
                fileName, aid), new UploadPhotoCallback(this, listener));
    }

    public final void getNotifications(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetNotificationsRequest(session), new NotificationsCallback(this, listener));
    }

    public final void getFilteredStream(String filterKey, ResourceListener listener)
    {
        // The viewer comes from FacebookManager rather than from the stored session.
        long viewerId = FacebookManager.getInstance().getCurrentUserId();
        // Stream request for the current user id, with no source id (0).
        send(ApiRequestFactory.createGetStreamRequest(session, viewerId, 0, filterKey), new StreamCallback(this, listener));
    }

    public final void getGroups(long uid, Vector gids, ResourceListener listener)
    {
        // Sends only for a uid other than -1 with no list, or for a non-empty list. Example: uid -1
        // with null gids, or any uid with an empty list, yields an empty GroupList without a
        // request.
        if ((-1 != uid && gids == null) || (gids != null && !gids.isEmpty()))
        {
            // A null gids with a uid other than -1 asks for that user's groups; a non-empty gids
            // asks for those groups, with uid passed along as given.
            send(ApiRequestFactory.createGetGroupsRequest(session, uid, gids), new GroupListCallback(this, listener));
        }
        else
        {
            WorkerPool.getInstance().submit(new NotifyListenerTask(new GroupList(), listener));
        }


    }

    public final void publishStream(long targetId, String message, ResourceListener listener)
    {
        send(ApiRequestFactory.createPublishStreamRequest(session, targetId, message), new PublishStreamCallback(this, listener));
    }

    public final void deleteThread(long threadId, boolean outbox, ResourceListener listener)
    {
        send(ApiRequestFactory.createDeleteThreadRequest(session, threadId, outbox), new DeleteThreadCallback(this, listener));
    }

    public final void getThreadMessages(long threadId, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetThreadMessagesRequest(session, threadId), new ThreadMessagesCallback(this, listener));
    }

    public final void getStreamFilters(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetStreamFiltersRequest(session), new StreamFiltersCallback(this, listener));
    }

    public final void getStreamComments(String postId, ResourceListener listener)
    {
        send(ApiRequestFactory.createGetStreamCommentsRequest(session, postId), new CommentListCallback(this, listener));
    }

    public final void replyMessage(long threadId, String body, ResourceListener listener)
    {
        send(ApiRequestFactory.createReplyMessageRequest(session, threadId, body), new ReplyMessageCallback(this, listener));
    }

    public final void hidePoke(long uid, ResourceListener listener)
    {
        send(ApiRequestFactory.createHidePokeRequest(session, uid), new HidePokeCallback(this, listener));
    }

    public final void getPokes(ResourceListener listener)
    {
        send(ApiRequestFactory.createGetPokesRequest(session), new PokeListCallback(this, listener));
    }

    public final void removeStreamPost(String postId, ResourceListener listener)
    {
        send(ApiRequestFactory.createRemoveStreamPostRequest(session, postId), new RemoveStreamPostCallback(this, listener));
    }

    public final void poke(long uid, ResourceListener listener)
    {
        send(ApiRequestFactory.createPokeRequest(session, uid), new PokeCallback(this, listener));
    }

    public final void removeStreamComment(long uid, String commentId,
            ResourceListener listener)
    {
        send(ApiRequestFactory.createRemoveStreamCommentRequest(session, uid, commentId), new RemoveStreamCommentCallback(this, listener));
    }

    public final void getFolder(String folder, ResourceListener listener)
    {
        WebRequest req = null;
        // Only the exact string "INBOX" picks the inbox. Any other value, null included, picks the
        // outbox, because the constant is the receiver of equals.
        if ("INBOX".equals(folder))
        {
            req = ApiRequestFactory.createGetInboxRequest(session);
        }
        else
        {
            req = ApiRequestFactory.createGetOutboxRequest(session);
        }

        // Inbox and outbox answers share MailboxFolderCallback.
        send(req, new MailboxFolderCallback(this, listener));
    }

    public final void markRead(long threadId, ResourceListener listener)
    {
        send(ApiRequestFactory.createMarkReadRequest(session, threadId), new MarkReadCallback(this, listener));
    }

    public final void addStreamLike(long uid, String postId, ResourceListener listener)
    {
        // Like and unlike differ only in the builder; both replies go to LikeCallback.
        send(ApiRequestFactory.createAddStreamLikeRequest(session, uid, postId), new LikeCallback(this, listener));
    }

    public final void removeStreamLike(long uid, String postId, ResourceListener listener)
    {
        send(ApiRequestFactory.createRemoveStreamLikeRequest(session, uid, postId), new LikeCallback(this, listener));
    }

    public final void sendMessage(String subject, String body, Vector recipients, ResourceListener
                                        listener)
    {
        send(ApiRequestFactory.createSendMessageRequest(session, subject, body, recipients), new MailboxSendCallback(this, listener));
    }

    public final void addPhotoComment(String pid, String body, ResourceListener listener)
    {
        send(ApiRequestFactory.createAddPhotoCommentRequest(session, pid, body), new PhotoCommentCallback(this, listener));
    }

    public final void getStream(long viewerId, long sourceId, String filterKey, ResourceListener listener)
    {
        // getFilteredStream is this call with the current user as viewer and 0 as source.
        send(ApiRequestFactory.createGetStreamRequest(session, viewerId, sourceId, filterKey), new StreamCallback(this, listener));
    }

    public final void addStreamComment(long uid, String postId, String comment, ResourceListener listener)
    {
        send(ApiRequestFactory.createAddStreamCommentRequest(session, uid, postId, comment), new StreamCommentCallback(this, listener));
    }

    public final void getEvents(long uid, Vector eids, ResourceListener
                                      listener)
    {
        // Same rule as getGroups. The empty result here is an EventList.
        if ((-1 != uid && eids == null) || (eids != null && !eids.isEmpty()))
        {
            send(ApiRequestFactory.createGetEventsRequest(session, uid,
                    eids), new EventListCallback(this, listener));
        }
        else
        {
            // The empty EventList is delivered asynchronously, as in the other empty-input
            // branches.
            WorkerPool.getInstance().submit(new NotifyListenerTask(new EventList(), listener));
        }
    }

    /**
     * Asynchronous request
     */
    private void send(WebRequest request, ResponseCallback callback)
    {
        // Returns as soon as the pair is queued; the callback, not the caller, sees the response.
        transport.enqueue(callback, request);
    }

    /**
     * Synchronous request
     */
    private void sendAndWait(WebRequest request, Object lock, ResponseCallback callback)
    {

        // The request is enqueued while this thread holds the lock. A thread that notifies under
        // the same monitor therefore cannot do so until wait below has released it, so a fast
        // response is not missed.
        synchronized (lock)
        {
            transport.enqueue(callback, request);

            try
            {
                // A single wait with no condition loop: the first notify or interrupt ends it, and
                // an interrupt leaves no trace.
                lock.wait();
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

}
