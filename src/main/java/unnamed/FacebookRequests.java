package unnamed;

import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.io.InputStream;
import java.util.Vector;

/**
 * Builds API requests with FacebookRequests2 and queues each with a callback on the worker pool.
 * Most builders take the session settings held in response, so those calls need a prior login or
 * setResponse.
 */
public final class FacebookRequests
{

    private HttpWorkerPool transport;

    /**
     * Session settings used by every authenticated request and by getResponseId. A failed
     * requestAndWait also replaces them.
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

    public final void setResponse(SessionData result)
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
    public final SessionData requestAndWait(String username, String pass)
    {
        WebRequest req = FacebookRequests2.createLoginRequest(username, pass);
        FacebookRequests ftd = this;

        // A new lock per call. ResponseHolder gets it so delivery of the response can release the
        // wait in sendAndWait.
        final Object lock = new Object();


        ResponseHolder response = new ResponseHolder(lock);

        ftd.sendAndWait(req, lock, response);
        this.response = BinaryBlob.parseLogin(response.getResponse());
        if (this.response.isSuccess() && null != this.response.getSessionKey())
        {
            return this.response;
        }
        else
        {
            return null;
        }
    }

    public final long getResponseId()
    {
        // Throws NullPointerException if no settings have been stored yet.
        return response.getUid();
    }

    public final void requestWithText(long longParam1, String strParam1, ResourceListener rl)
    {
        send(FacebookRequests2.createAddFriendRequest(response, longParam1, strParam1), new EmptyApiResultAConverter(this, rl));
    }

    public final void requestWithFlag(long id, boolean flag, ResourceListener listener)
    {
        send(FacebookRequests2.createConfirmFriendRequest(response, id, flag), new FlagSettingConverter(this, listener));
    }

    public final void requestFeed(ResourceListener listener)
    {
        send(FacebookRequests2.createGetFriendsRequest(response), new GalleryConverter(this, listener));
    }

    public final void requestWithIds(Vector vector, String text, ResourceListener
                                     resourceListener)
    {
        // With no ids, no request is sent. An empty UserTable is delivered through WorkerPool
        // instead, so the listener is still called asynchronously.
        if (!vector.isEmpty())
        {
            send(FacebookRequests2.createGetUsersInfoRequest(response, vector, text), new ObjectResourceNotifier(this, resourceListener));
        }
        else
        {
            WorkerPool.getInstance().submit(new ResourceNotifier2(new UserTable(), resourceListener));
        }
    }

    public final void requestWithPolicy(String query, ResourceListener listener, CallbackList policy)
    {


        // Does not use the session settings.
        send(FacebookRequests2.createRequestWithListener(query, policy), new ResourceNotifier(this, query, listener));
    }

    public final void requestById(long id, ResourceListener listener)
    {
        send(FacebookRequests2.createGetAlbumsRequest(response, id), new RecordResultListener(this, listener));
    }

    public final void requestByName(String uid, ResourceListener listener)
    {
        send(FacebookRequests2.createGetPhotosRequest(response, uid, (Vector) null), new InfoResultListener(this, listener));

    }

    public final void requestVector(Vector aid, ResourceListener listener)
    {
        // An empty album list sends nothing and delivers an empty PhotoCache through
        // WorkerPool.
        if (!aid.isEmpty())
        {
            send(FacebookRequests2.createGetPhotosRequest(response, "0", aid), new InfoResultListener(this, listener));
        }
        else
        {
            WorkerPool.getInstance().submit(new ResourceNotifier2(new PhotoCache(), listener));
        }
    }

    public final void uploadStream(InputStream data, int length, String filename, String
                                   caption, String aid, ResourceListener resourceProcessor)
    {
        send(FacebookRequests2.createUploadPhotoRequest(response, data, length, filename,
                caption, aid), new UploadPhotoCallback(this, resourceProcessor));
    }

    public final void requestSelf(ResourceListener listener)
    {
        send(FacebookRequests2.createGetNotificationsRequest(response), new NotificationsCallback(this, listener));
    }

    public final void requestForCurrentUser(String query, ResourceListener listener)
    {
        long id = FacebookManager.getInstance().getCurrentUserId();
        // Stream request for the current user id, with 0 as its second numeric argument.
        send(FacebookRequests2.createGetStreamRequest(response, id, 0, query), new EntryResultListener(this, listener));
    }

    public final void requestIdVectorAlt(long id, Vector data, ResourceListener resourceProcessor)
    {
        // Sends only for an id other than -1 with no list, or for a non-empty list. Example: id -1
        // with null data, or any id with an empty list, yields an empty GroupList without a
        // request.
        if ((-1 != id && data == null) || (data != null && !data.isEmpty()))
        {
            send(FacebookRequests2.createGetGroupsRequest(response, id, data), new ResourceListenerAdapter(this, resourceProcessor));
        }
        else
        {
            WorkerPool.getInstance().submit(new ResourceNotifier2(new GroupList(), resourceProcessor));
        }


    }

    public final void requestLongString(long count, String s, ResourceListener listener)
    {
        send(FacebookRequests2.createPublishStreamRequest(response, count, s), new PublishStreamCallback(this, listener));
    }

    public final void requestFlagged(long key, boolean flag, ResourceListener resourceProcessor)
    {
        send(FacebookRequests2.createDeleteThreadRequest(response, key, flag), new CachedItemResultListener(this, resourceProcessor));
    }

    public final void requestLongOnly(long key, ResourceListener resourceProcessor)
    {
        send(FacebookRequests2.createGetThreadMessagesRequest(response, key), new ImageCacheResultListener(this, resourceProcessor));
    }

    public final void requestProfile(ResourceListener listener)
    {
        send(FacebookRequests2.createGetStreamFiltersRequest(response), new DetailsResultListener(this, listener));
    }

    public final void requestNamed(String id, ResourceListener listener)
    {
        send(FacebookRequests2.createGetStreamCommentsRequest(response, id), new SummaryResultListener(this, listener));
    }

    public final void requestIdString(long key, String text, ResourceListener resourceProcessor)
    {
        send(FacebookRequests2.createReplyMessageRequest(response, key, text), new ReplyMessageCallback(this, resourceProcessor));
    }

    public final void requestLongAlt(long longParam1, ResourceListener listener)
    {
        send(FacebookRequests2.createHidePokeRequest(response, longParam1), new EmptyApiResultDConverter(this, listener));
    }

    public final void requestAll(ResourceListener listener)
    {
        send(FacebookRequests2.createGetPokesRequest(response), new ItemListResultListener(this, listener));
    }

    public final void requestText(String sid, ResourceListener listener)
    {
        send(FacebookRequests2.createRemoveStreamPostRequest(response, sid), new RemoveStreamPostCallback(this, listener));
    }

    public final void requestIdOnly(long id, ResourceListener listener)
    {
        send(FacebookRequests2.createPokeRequest(response, id), new PokeCallback(this, listener));
    }

    public final void requestIdStringAlt(long key, String s,
            ResourceListener resourceProcessor)
    {
        send(FacebookRequests2.createRemoveStreamCommentRequest(response, key, s), new EmptyResultListener(this, resourceProcessor));
    }

    public final void requestMailbox(String mailBox, ResourceListener resourceProcessor)
    {
        WebRequest req = null;
        // Any other mailbox name, including null, fetches the outbox.
        if ("INBOX".equals(mailBox))
        {
            req = FacebookRequests2.createGetInboxRequest(response);
        }
        else
        {
            req = FacebookRequests2.createGetOutboxRequest(response);
        }

        send(req, new BytesResultListener(this, resourceProcessor));
    }

    public final void requestIdAlt(long key, ResourceListener resourceProcessor)
    {
        send(FacebookRequests2.createMarkReadRequest(response, key), new MarkReadCallback(this, resourceProcessor));
    }

    public final void requestIdStringB(long query, String string, ResourceListener listener)
    {
        send(FacebookRequests2.createAddStreamLikeRequest(response, query, string), new StatusResponseCallback(this, listener));
    }

    public final void requestIdStringC(long query, String string, ResourceListener listener)
    {
        send(FacebookRequests2.createRemoveStreamLikeRequest(response, query, string), new StatusResponseCallback(this, listener));
    }

    public final void requestWithParams(String to, String comment, Vector recipients, ResourceListener
                                        listener)
    {
        send(FacebookRequests2.createSendMessageRequest(response, to, comment, recipients), new ListResponseResultListener(this, listener));
    }

    public final void requestTwoStrings(String pid, String comment, ResourceListener listener)
    {
        send(FacebookRequests2.createAddPhotoCommentRequest(response, pid, comment), new EmptyApiResultCConverter(this, listener));
    }

    public final void requestRange(long start, long end, String query, ResourceListener listener)
    {
        send(FacebookRequests2.createGetStreamRequest(response, start, end, query), new EntryResultListener(this, listener));
    }

    public final void requestIdTwoStrings(long uid, String pid, String comment, ResourceListener listener)
    {
        send(FacebookRequests2.createAddStreamCommentRequest(response, uid, pid, comment), new EmptyApiResultBConverter(this, listener));
    }

    public final void requestIdVector(long longParam1, Vector intVector, ResourceListener
                                      resourceListener)
    {
        // Same rule as requestIdVectorAlt. The empty result here is a EventList.
        if ((-1 != longParam1 && intVector == null) || (intVector != null && !intVector.isEmpty()))
        {
            send(FacebookRequests2.createGetEventsRequest(response, longParam1,
                    intVector), new MessageCallback(this, resourceListener));
        }
        else
        {
            WorkerPool.getInstance().submit(new ResourceNotifier2(new EventList(), resourceListener));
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
