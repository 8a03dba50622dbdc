package com.seltera.facebook;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.PhotoCache;
import unnamed.CallbackList;
import unnamed.PictureRecord;
import unnamed.StoryTable;
import unnamed.StoreType;
import unnamed.FacebookRequests;
import unnamed.UserTable;
import unnamed.PokeList;
import unnamed.StreamFilterTable;
import unnamed.FriendIdSet;
import unnamed.ThreadMessagesCache;
import unnamed.ImageData;
import unnamed.Photo;
import unnamed.EventList;
import unnamed.AlbumList;
import unnamed.GroupList;
import unnamed.BoundedCache;
import unnamed.ThreadMessages;
import unnamed.CollectionUtils;
import unnamed.LruCache;
import unnamed.MailboxFolder;
import unnamed.RecordStoreManager;
import unnamed.Notifications;
import unnamed.SourceType;
import unnamed.Story;
import unnamed.StreamFilter;
import unnamed.StringUtil;
import unnamed.StartupUpdateCheck;
import unnamed.UserProfile;
import unnamed.WorkerPool;

/**
 * Singleton holding all cached session state: feed, friends, other users, folders, images and
 * settings. It sends requests through facebookApi, and the listener classes of this package reach
 * private state through the static accessors at the end. Each field group has its own lock object,
 * and some collections are locked on themselves.
 */
public final class FacebookManager {

    public static final ResourceListener DEFAULT_CALLBACK = new DefaultCallback();
    private static FacebookManager instance;
    private final ReadyCallback readyListener;
    private RecordStoreManager recordStore;
    private FacebookRequests facebookApi;
    private BoundedCache imageCache;
    private Vector failedUrls;
    private Hashtable pendingImageRequests;
    /**
     * friendListLock guards newsfeed, profileLock guards currentUser, messageLock guards
     * events, eventLock guards groups, groupLock guards the otherUsers reference
     * and settingsLock guards settings.
     */
    private final Object pendingLock;
    private final Object friendListLock;
    private final Object profileLock;
    private final Object messageLock;
    private final Object eventLock;
    private final Object groupLock;
    private final Object settingsLock;
    private FriendIdSet friendIds;
    private UserTable friends;
    private UserTable otherUsers;
    private LruCache albumCache;
    private PhotoCache attributeStore;
    private Hashtable messageLists;
    private StoryTable newsfeed;
    private MailboxFolder inbox;
    private MailboxFolder outbox;
    private ThreadMessagesCache threadCache;
    private UserProfile currentUser;
    private EventList events;
    private GroupList groups;
    private LruCache streamCache;
    private PokeList notificationList;
    private StreamFilterTable responseIndex;
    private Notifications settings;
    private ResourceListener callback;
    private boolean persistPictures;
    private int pictureSize;

    private FacebookManager() {
        readyListener = new ReadyCallback(this);
        recordStore = RecordStoreManager.getInstance();
        facebookApi = null;
        // 360 * 512 is 184,320, three times the 61,440-byte per-image limit in cachePicture.
        imageCache = new BoundedCache(500, 360 * 512);
        failedUrls = new Vector();
        pendingImageRequests = new Hashtable();
        pendingLock = new Object();
        friendListLock = new Object();
        profileLock = new Object();
        messageLock = new Object();
        eventLock = new Object();
        groupLock = new Object();
        settingsLock = new Object();
        friendIds = new FriendIdSet();
        friends = new UserTable();
        otherUsers = new UserTable();
        albumCache = new BoundedCache(100, 15 * 1024);
        attributeStore = new PhotoCache();
        messageLists = new Hashtable();
        newsfeed = new StoryTable();
        inbox = new MailboxFolder("INBOX");
        outbox = new MailboxFolder("OUTBOX");
        threadCache = new ThreadMessagesCache();
        currentUser = new UserProfile();
        events = new EventList();
        groups = new GroupList();
        streamCache = new BoundedCache(5, 15 * 1024);
        notificationList = new PokeList();
        // Stays null until a session load sets it through setResponseIndex.
        responseIndex = null;
        settings = new Notifications();
        callback = null;
        persistPictures = true;
        pictureSize = 0;
    }

    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Clears cached data but keeps facebookApi and callback, so refresh can run again without
     * initialize. events, groups, newsfeed and settings are replaced, so
     * references taken earlier keep the old objects. Records already in the record store are
     * untouched.
     */
    public void reset() {
        resetState();
        messageLists.clear();
        attributeStore.getCache().clear();
        
        events = new EventList();
        failedUrls.removeAllElements();
        groups = new GroupList();
        imageCache.clear();
        inbox.getEntries().removeAllElements();
        pendingImageRequests.clear();
        outbox.getEntries().removeAllElements();
        notificationList.getEntries().removeAllElements();
        threadCache.getCache().clear();
        // An empty profile rather than null keeps getUser's getCurrentUser().getUserId() call
        // working after a reset.
        assignCurrentUser(new UserProfile());
        friendIds.getItems().clear();
        friends.getUsersById().clear();
        synchronized (friendListLock) {
            newsfeed = new StoryTable();
        }
        otherUsers.getUsersById().clear();
        synchronized (settingsLock) {
            settings = new Notifications();
        }
    }

    /**
     * Only the image and photo caches are dropped; users, feed, folders and failedUrls stay.
     */
    public void clearCaches() {
        imageCache.clear();
        threadCache.getCache().clear();
        streamCache.clear();
    }

    /**
     * Clears derived data before a refresh. A null responseIndex forces the next newsfeed or album
     * load to reload the session first.
     */
    private void resetState() {
        responseIndex = null;
        albumCache.clear();
        streamCache.clear();
        threadCache.getCache().clear();
    }

    /**
     * Must run before any method that uses facebookApi, which the constructor leaves null. Blocks
     * the calling thread: profile load, then polling, then a full refresh. If the profile load
     * never marks ready, only facebookApi and callback are set.
     */
    public void initialize(FacebookRequests facebookApi, ResourceListener callback) {
        this.facebookApi = facebookApi;
        this.callback = callback;
        if (waitForSession()) {
            WorkerPool.getInstance().submit(readyListener);
            // Polls once a second with no upper bound; an interrupt is swallowed and polling goes
            // on.
            while (!readyListener.isDone()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
            }

            // useCache is true because waitForSession has already loaded the current user's
            // profile.
            refresh(callback, true);
            WorkerPool.getInstance().submit(new StartupUpdateCheck());
        }
    }

    // Loads the current user's profile and blocks until the listener signals completion.
    private boolean waitForSession() {
        // notify() requires obj's monitor, so a completion on another thread cannot notify before
        // wait() releases it. The wait has no timeout.
        Object obj = new Object();
        ReadyFlag readyFlag = new ReadyFlag();
        BlockingNotifyListener listener = new BlockingNotifyListener(this, obj, readyFlag);
        synchronized (obj) {
            loadUserProfile(listener, false);
            try {
                obj.wait();
            } catch (InterruptedException e) {
            }
        }
        // False when woken without markReady, for example by an interrupt.
        return readyFlag.isReady();
    }

    public void refresh(ResourceListener callback) {
        refresh(callback, false);
    }

    /**
     * Runs blocking steps in order: session start, notifications, friends and folder sync, then
     * newsfeed. Each step waits at most AppConfig.refreshTimeout, so with the default 60000 ms the
     * four waits can take up to 240 s. Intermediate steps report to DEFAULT_CALLBACK; only the
     * newsfeed step and later use the caller's callback.
     */
    private void refresh(ResourceListener callback, boolean useCache) {
        // Clearing responseIndex makes loadNewsfeed below call loadSession first.
        resetState();
        
        if (!useCache) {
            loadUserProfile(callback, true);
        }
        
        // Each step waits on a fresh object, so a late notify from a step that timed out cannot
        // wake a later wait.
        Object obj = new Object();
        SessionWaitListener sessionWaitListener = new SessionWaitListener(this, obj);
        synchronized (obj) {
            SessionStartListener sessionStartListener = new SessionStartListener(this, sessionWaitListener);
            facebookApi.getFriends(sessionStartListener);
            try {
                obj.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {
            }
        }
        
        ResourceListener resourceListener1 = DEFAULT_CALLBACK;
        obj = new Object();
        WakeAfterForwardListener initListener = new WakeAfterForwardListener(this, obj, resourceListener1);
        synchronized (obj) {
            loadNotifications(initListener);
            try {
                obj.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {
                
            }
        }
        
        ResourceListener resourceListener2 = DEFAULT_CALLBACK;
        obj = new Object();
        WakeAfterForwardListener friendsListener = new WakeAfterForwardListener(this, obj, resourceListener2);
        synchronized (obj) {
            ForwardSessionListener forwardSessionListener = new ForwardSessionListener(this, friendsListener);
            PokeListListener syncFolderListener = new PokeListListener(this, forwardSessionListener, friendsListener);
            facebookApi.getPokes(syncFolderListener);
            try {
                obj.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {
            }
        }
        
        ResourceListener resourceListener3 = callback;
        obj = new Object();
        WakeAfterForwardListener newsFeedListener = new WakeAfterForwardListener(this, obj, resourceListener3);
        synchronized (obj) {
            loadNewsfeed(newsFeedListener);
            try {
                obj.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {              
            }
        }
        
        // Uses the feed as collected so far; if the newsfeed step timed out this may be partial or
        // empty. flag1 true deletes the stored StoreType.fdType records first.
        loadFriendProfiles(copyFriendIds(), false, true, callback);
        loadFolder(callback, "INBOX");
        Facebook.getCanvas().refreshViews();
    }

    /**
     * After this, later calls on this object that touch the nulled fields throw
     * NullPointerException; getInstance builds a new manager.
     */
    public void destroy() {
        reset();
        albumCache = null;
        streamCache = null;
        messageLists = null;
        attributeStore = null;
        events = null;
        failedUrls = null;
        friendIds = null;
        friends = null;
        groups = null;
        imageCache = null;
        inbox = null;
        pendingImageRequests = null;
        newsfeed = null;
        outbox = null;
        notificationList = null;
        assignCurrentUser(null);
        threadCache = null;
        otherUsers = null;
        instance = null;
    }

    /**
     * Listeners are built from the last stage backwards, because each one receives the next
     * listener it hands on to.
     */
    public void loadFolder(ResourceListener callback, String folderName) {
        InboxListener folderResultListener = new InboxListener(this, folderName, callback);
        FolderGroupsListener folderListener = new FolderGroupsListener(this, folderName, folderResultListener);
        FolderEventsListener countListener = new FolderEventsListener(this, folderName, folderListener);
        MailboxFolderListener inboxListener = new MailboxFolderListener(this, folderName, countListener, callback);
        facebookApi.getFolder(folderName, inboxListener);
    }

    public void loadEventsByIds(Vector vector, ResourceListener callback) {
        EventListListener listUpdateListener = new EventListListener(this, callback);
        facebookApi.getEvents(facebookApi.getUserId(), vector, listUpdateListener);
    }

    public void loadGroupsByIds(Vector vector, ResourceListener callback) {
        GroupListListener listStoreListener = new GroupListListener(this, callback);
        facebookApi.getGroups(facebookApi.getUserId(), vector, listStoreListener);
    }

    public void loadUserProfile(ResourceListener callback, boolean isCurrentUser) {
        CurrentUserListener canvasRefreshListener = new CurrentUserListener(this, callback, isCurrentUser);
        Vector vector = new Vector();
        vector.addElement(Long.toString(facebookApi.getUserId()));
        facebookApi.getUsersInfo(vector, "first_name,last_name,pic_square,profile_update_time,status,cell,email,about_me,activities,birthday,books,current_location,hometown_location,interests,movies,music", canvasRefreshListener);
    }

    /**
     * With no responseIndex the session is loaded first. Otherwise the "newsfeed" filter key is
     * used, or null when no filter has that name.
     */
    private void loadNewsfeed(ResourceListener callback) {
        String filterKey = null;
        
        if (responseIndex == null) {
            loadSession(new NullCheckListener(this, callback));
        } else {
          
            StreamFilter streamFilter;
            streamFilter = responseIndex.findByType("newsfeed");
           
            if (streamFilter != null) {
                filterKey = streamFilter.getFilterKey();
            }
            
            NewsfeedRequestListener requestListener = new NewsfeedRequestListener(this, callback);
            NewsfeedWrapperListener wrapperListener = new NewsfeedWrapperListener(this, requestListener);
            facebookApi.getFilteredStream(filterKey, wrapperListener);
        }
    }
 
    /**
     * Every batch shares one ProfileBatchListener, which is given the batch count len.
     */
    private void loadFriendProfiles(Vector vector, boolean flag, boolean flag1, ResourceListener callback) {
        Vector partitions = CollectionUtils.partition(vector, 150);
        int len = partitions.size();
        ProfileBatchListener profileBatchListener = new ProfileBatchListener(this, len, callback, flag, vector, flag1);
        
        if (len > 0) {
            RecordStoreManager ss;
            StoreType folderType;
            // The stored records are deleted before any request is sent, so they are gone even if
            // the requests fail.
            if (flag1) {
                ss = recordStore;
                folderType = StoreType.fdType;
                
                Vector names = ss.listStores(folderType);
                
                for (Enumeration enum1 = names.elements(); enum1.hasMoreElements(); ) {
                    ss.deleteStore(folderType, (String) enum1.nextElement());
                }
            }
            for (int i = 0; i < len; i++) {
                Vector vector1 = (Vector)partitions.elementAt(i);
                facebookApi.getUsersInfo(vector1, null, profileBatchListener);
            }
        } else {
            // With no batches the empty request goes straight to callback, so the caller still
            // gets an answer.
            facebookApi.getUsersInfo(new Vector(), null, callback);
        }
    }

    public void loadUserList(Vector v, boolean flag, ResourceListener callback) {
        UserListListener userListListener = new UserListListener(this, flag, v, callback);
        facebookApi.getUsersInfo(v, null, userListListener);
    }
  
    /**
     * Images larger than 60 * 1024 = 61,440 bytes are not cached and are fetched again on each
     * request.
     */
    public void cachePicture(ImageData d) {
        if (d.getBytes().length <= 60 * 1024) {
            imageCache.put(d.getSource(), d);
        }
    }

    /**
     * Returns an image only when it is available at once; null also means a download was started
     * or joined, or the image could not be loaded. Order: memory cache, then the stored record,
     * then the network. Every Throwable becomes null.
     */
    public ImageData getPicture(String url, ResourceListener callback) {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }

            // A URL in failedUrls is not retried until clearFailedUrls runs.
            if (failedUrls.contains(url)) {
                return null;
            }

            // if image is cached already
            ImageData ImageData = (ImageData) imageCache.touch(url);
            if (ImageData != null) {
                return ImageData;
            }

            // Profile Picture
            if (url.startsWith("http://")) {
                
                // if image is persisted
                String user = StringUtil.extractProfileId(url);
                if (user != null) {
                    String name = new StringBuffer().append("pp_").append(user).toString();
                    PictureRecord record = (PictureRecord)recordStore.loadRecords(StoreType.iType, name);
                    // The stored record is used only when its name equals the requested URL, so a
                    // changed picture URL forces a new download.
                    if (record != null && url.equals(record.getUrl())) {
                        ImageData i = new ImageData(record.getData(), record.getUrl());
                        imageCache.put(i.getSource(), i);
                        return i;
                    }
                }
                CallbackList callbackList;
                // set callback for image loading
                synchronized (pendingLock) {
                    // Check and insert under pendingLock so only one caller starts a download per
                    // URL. Later callers join the existing CallbackList and get null.
                    callbackList = (CallbackList)pendingImageRequests.get(url);
                    if (callbackList != null) {
                        callbackList.addListener(callback);
                        return null;
                    } else {
                        callbackList = new CallbackList();
                        pendingImageRequests.put(url, callbackList);
                    }
                }

                // load image
                ImageDownloadListener downloadListener = new ImageDownloadListener(this, url, callback);
                // Issued outside the lock. The first caller's callback goes to
                // ImageDownloadListener, not into the list.
                facebookApi.getImage(url, downloadListener, callbackList);
                return null;
            } else {
                // UI Resource                
                try {
                    InputStream is = FacebookManager.class.getResourceAsStream(new StringBuffer().append("/images/").append(url).toString());
                     
                    if (is != null) {                   
                        byte abyte0[];
                        try {
                            abyte0 = StringUtil.readAllBytes(is).getBytes();
                        } finally {
                            is.close();
                        }
                        ImageData g = new ImageData(abyte0, url);
                        imageCache.put(g.getSource(), g);
                        return g;
                    }
                } catch (Exception e) {
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
        
        
    }
  
    /**
     * Stored under "pp_" plus the profile id, with the source URL as the record name; getPicture
     * matches that name against the URL. Empty images and URLs without a profile id are skipped.
     * persistPictures starts true and this class never changes it.
     */
    public void savePicture(ImageData image) {
        if (image != null && image.getBytes().length > 0) {
            String id = StringUtil.extractProfileId(image.getSource());
            if (id != null && persistPictures) {
                PictureRecord record;
                record = new PictureRecord(new StringBuffer().append("pp_").append(id).toString(), image.getSource(), image.getBytes());
                recordStore.save(record);
            }
        }
    }
   
    /**
     * Lookup order is friends, otherUsers, then the current user. Unknown ids give null.
     */
    public UserProfile getUser(long l) {
        Long nId = new Long(l);
        UserProfile user = (UserProfile)friends.getUsersById().get(nId);
        if (user != null) {
            return user;
        }      
        user = (UserProfile)otherUsers.getUsersById().get(nId);
        if (user != null) {
            return user;
        }
        if (getCurrentUser().getUserId() == l) {
            return getCurrentUser();
        } else {
            return null;
        }
    }
  
    /**
     * Returns the keys of otherUsers as decimal strings, copied under that cache's lock.
     */
    public Vector getOtherUserIds() {
        Vector list = new Vector();
        synchronized (otherUsers) {
            for (Enumeration keys = otherUsers.getUsersById().keys(); keys.hasMoreElements();) {
                list.addElement(((Long) keys.nextElement()).toString());
            }
        }
        return list;
    }
  
    /**
     * Copies under the friends lock and sorts outside it.
     */
    public Vector getFriends() {
        Vector unsorted = new Vector();
        synchronized (friends) {
            for (Enumeration users = friends.getUsersById().elements(); users.hasMoreElements();) {
                unsorted.addElement(users.nextElement());
            }
        }
        return CollectionUtils.sort(unsorted);
    }

    public AlbumList getAlbums(long user) {
        return (AlbumList) albumCache.touch(new Long(user));
    }

    public void loadAlbums(long id, ResourceListener callback) {
        Long profileID = new Long(id);
        AlbumListener albumListener = new AlbumListener(this, profileID, callback);
        facebookApi.getAlbums(id, albumListener);
    }

    public Photo getPhoto(String name) {
        synchronized (attributeStore) {
        	return (Photo) attributeStore.getCache().touch(name);
        }
    }

    public void clearFailedUrls() {
        failedUrls.removeAllElements();
    }

    public void loadAlbumPhotos(String query, ResourceListener callback) {
        AlbumPhotosListener imageQueryListener = new AlbumPhotosListener(this, query, callback);
        facebookApi.getAlbumPhotos(query, imageQueryListener);
    }

    /**
     * Creates and registers an empty list on first use, so it never returns null. The returned
     * Vector is the stored one, not a copy.
     */
    public Vector getAlbumPhotoIds(String key) {
        Vector messageList = (Vector) messageLists.get(key);
        if (messageList == null) {
            messageList = new Vector();
            messageLists.put(key, messageList);
        }
        return messageList;
    }


    public void loadPhotos(Vector vector, ResourceListener callback) {
        PhotoListListener photoListListener = new PhotoListListener(this, callback);
        facebookApi.getPhotos(vector, photoListListener);
    }

    public void loadNotifications(ResourceListener callback) {
        NotificationsListener notificationsListener = new NotificationsListener(this, callback);
        NotificationsWrapperListener notificationsWrapperListener = new NotificationsWrapperListener(this,
                notificationsListener, callback);
        facebookApi.getNotifications(notificationsWrapperListener);
    }

    public void setSettings(Notifications s) {
        synchronized (settingsLock) {
            settings = s;
        }
    }

    public Notifications getSettings() {
        synchronized (settingsLock) {
            return settings;
        }
    }

    private static void replaceContents(Vector vector, Vector vector1) {
        vector.removeAllElements();
        CollectionUtils.addAllElements(vector1, vector);
    }

    /**
     * Ids of 0 or below are UNKNOWN. For an id found in several tables, the first match in this
     * order wins.
     */
    public SourceType getFriendStatus(long id) {
        if (0 >= id) {
            return SourceType.UNKNOWN;
        }
        
        Long key = new Long(id);      
        if (groups.getGroups().containsKey(key)) {
            return SourceType.GROUP;
        }
   
        if (events.getEvents().containsKey(key)) {
            return SourceType.EVENT;
        }
 
        if (friends.getUsersById().containsKey(key)) {
            return SourceType.USER;
        }    
        if (otherUsers.getUsersById().containsKey(key)) {
            return SourceType.USER_OTHER;
        }
        return SourceType.UNKNOWN;
    }

    /**
     * Snapshot taken under the friendIds lock; changing the returned Vector does not change the
     * set.
     */
    public Vector copyFriendIds() {
        Vector vector;
        synchronized (friendIds) {
            vector = new Vector();
            CollectionUtils.addAllTo(friendIds.getItems().elements(), vector);
        }
        return vector;
    }

    public boolean isFriend(long userId) {
        synchronized (friendIds) {
            // Friend ids are keyed by the decimal string of the id, not by a Long.
            return null != friendIds.getItems().get(Long.toString(userId));
        }
    }

    /**
     * Shallow copy: the new cache holds the same UserProfile objects.
     */
    public UserTable copyFriends() {
        synchronized (friends) {
            UserTable itemCache = new UserTable();
            CollectionUtils.putAllEntries(friends.getUsersById(), itemCache.getUsersById());
            return itemCache;
        }
    }

    public StoryTable getNewsfeed() {
        synchronized (friendListLock) {
            return newsfeed;
        }
    }

    public MailboxFolder copyInbox() {
        synchronized (inbox) {
            MailboxFolder pendingCallList = new MailboxFolder();
            CollectionUtils.addAllElements(inbox.getEntries(), pendingCallList.getEntries());
            return pendingCallList;
        }
    }

    /**
     * Any name other than "INBOX", null included, maps to outbox, so this never returns null.
     */
    private MailboxFolder getFolder(String s) {
        if ("INBOX".equals(s)) {
            return inbox;
        }
        return outbox;
    }

    public void markFolderRead(long l, String s) {
        MailboxFolder pendingCallList = getFolder(s);
        if (pendingCallList != null) {
            pendingCallList.removeEntry(l);
        }
    }

    public MailboxFolder copyOutbox() {
        synchronized (outbox) {
            MailboxFolder pendingCallList = new MailboxFolder();
            CollectionUtils.addAllElements(outbox.getEntries(), pendingCallList.getEntries());
            return pendingCallList;
        }
    }

    private void assignCurrentUser(UserProfile user) {
        synchronized (profileLock) {
            currentUser = user;
        }
    }

    public UserProfile getCurrentUser() {
        synchronized (profileLock) {
            return currentUser;
        }
    }

    public GroupList getGroups() {
        synchronized (eventLock) {
            return groups;
        }
    }

    public EventList getEvents() {
        synchronized (messageLock) {
            return events;
        }
    }

    public void postStatus(String s) {
        PostStatusListener postStatusListener = new PostStatusListener(this);
        facebookApi.publishStream(facebookApi.getUserId(), s, postStatusListener);
    }

    public void addComment(long l, String s, String s1, ResourceListener callback) {
        ForwardListener sendMessageListener = new ForwardListener(this, callback);
        facebookApi.addStreamComment(l, s, s1, sendMessageListener);
    }

    public void removeComment(long l, String s, ResourceListener callback) {
        ForwardListener menuPage = new ForwardListener(this, callback);
        facebookApi.removeStreamComment(l, s, menuPage);
    }

    public void removePost(String s, ResourceListener callback) {
        ForwardListener removeItemListener = new ForwardListener(this, callback);
        facebookApi.removeStreamPost(s, removeItemListener);
    }

    public void likePost(long l, String s, ResourceListener callback) {
        ForwardListener updateItemListener = new ForwardListener(this, callback);
        facebookApi.addStreamLike(l, s, updateItemListener);
    }

    public void unlikePost(long l, String s, ResourceListener callback) {
        ForwardListener likeItemListener = new ForwardListener(this, callback);
        facebookApi.removeStreamLike(l, s, likeItemListener);
    }

    public void addPhotoComment(String s, String s1, ResourceListener callback) {
        ForwardListener addItemListener = new ForwardListener(this, callback);
        facebookApi.addPhotoComment(s, s1, addItemListener);
    }

    public UserTable getOtherUsers() {
        synchronized (groupLock) {
            return otherUsers;
        }
    }

    public void loadThread(long friendId, ResourceListener callback) {
        CachedThreadListener friendsResultListener = new CachedThreadListener(this, callback, friendId);
        ThreadMessagesListener friendsListener = new ThreadMessagesListener(this, friendId, friendsResultListener);
        facebookApi.getThreadMessages(friendId, friendsListener);
    }

    public Vector getThreadMessages(long collectionId) {
        synchronized (threadCache) {
            ThreadMessages childContainer = threadCache.getItem(collectionId);
            if (childContainer != null) {
                Vector vector = new Vector();
                CollectionUtils.addAllElements(childContainer.getChildren(), vector);
                return vector;
            }
        }
        return null;
    }

    private void loadSession(ResourceListener callback) {
        StreamFiltersListener sessionLoadListener = new StreamFiltersListener(this, callback);
        facebookApi.getStreamFilters(sessionLoadListener);
    }

    /**
     * A null folder skips the filter lookup. A named folder missing from responseIndex, or with no
     * index loaded, reloads the session and RetryRequestListener repeats the call. The cached
     * album for id is dropped before the request, so getStream returns null until the new
     * one arrives.
     */
    public void loadStream(long albumId, long id, String folder, ResourceListener callback) {
        StreamFilter streamFilter = null;
        if (responseIndex != null) {
            streamFilter = responseIndex.findByType(folder);
        }
        if (folder == null || streamFilter != null) {
            streamCache.remove(new Long(id));
            CacheAndForwardListener cacheAndForwardListener = new CacheAndForwardListener(this, id, callback);
            facebookApi.getStream(albumId, id, null, cacheAndForwardListener);
        } else {
            RetryRequestListener retryRequestListener = new RetryRequestListener(this, albumId, id, folder, callback);
            loadSession(retryRequestListener);
        }
    }

    public void loadComments(String filterName, ResourceListener callback) {
        CommentListListener forwardFolderListener = new CommentListListener(this, callback);
        facebookApi.getStreamComments(filterName, forwardFolderListener);
    }

    public StoryTable getStream(long collectionId) {
        return (StoryTable) streamCache.touch(new Long(collectionId));
    }

    public PokeList getNotificationList() {
        synchronized (notificationList) {
            return notificationList;
        }
    }

    public void hidePoke(long id, ResourceListener callback) {
        facebookApi.hidePoke(id, callback);
    }

    public void sendPoke(long id, ResourceListener callback) {
        facebookApi.poke(id, callback);
    }

    public void sendNewMessage(String template, String caption, Vector extras, ResourceListener callback) {
        facebookApi.sendMessage(template, caption, extras, callback);
    }

    public void postToWall(long id, String id_1, ResourceListener callback) {
        facebookApi.publishStream(id, id_1, callback);
    }

    public void markThreadRead(long wallId, ResourceListener callback) {
        CastForwardListener groupsListener = new CastForwardListener(this, callback);
        facebookApi.markRead(wallId, groupsListener);
    }

    public void replyToThread(long userId, String param, ResourceListener callback) {
        ForwardListener itemsListener = new ForwardListener(this, callback);
        facebookApi.replyMessage(userId, param, itemsListener);
    }

    public void postToOwnWall(String name, ResourceListener callback) {
        CheckedForwardListener peopleListener = new CheckedForwardListener(this, callback);
        facebookApi.publishStream(facebookApi.getUserId(), name, peopleListener);
    }

    public void addFriend(long userId, String filterName, ResourceListener callback) {
        facebookApi.addFriend(userId, (String) null, callback);
    }

    public void answerFriendRequest(long id, boolean flag, ResourceListener callback) {
        FriendConfirmListener privacyListener = new FriendConfirmListener(this, flag, id, callback);
        facebookApi.confirmFriend(id, flag, privacyListener);
    }

    public long getCurrentUserId() {
        return facebookApi.getUserId();
    }

    public int getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(int pictureSize) {
        this.pictureSize = pictureSize;
    }

    public boolean isPersistPictures() {
        return persistPictures;
    }

    public void uploadPhoto(InputStream inputStream, int availableContentLength, String caption, String title, String extension,
            ResourceListener callback) {
        facebookApi.uploadPhoto(inputStream, availableContentLength, caption, title, extension, callback);
    }

    public void deleteThread(long id, boolean flag, ResourceListener callback) {
        facebookApi.deleteThread(id, flag, callback);
    }

    // Accessors used by the request listeners of this package.

    static ResourceListener getCallback(FacebookManager manager) {
        return manager.callback;
    }

    static MailboxFolder getFolder(FacebookManager manager, String folderName) {
        return manager.getFolder(folderName);
    }

    // Replaces the entries of the named folder while holding that folder's lock.
    static void replaceFolder(FacebookManager manager, Vector entries, String folderName) {
        Vector folderEntries = manager.getFolder(folderName).getEntries();
        if ("INBOX".equals(folderName)) {
            synchronized (manager.inbox) {
                replaceContents(folderEntries, entries);
            }
            return;
        }
        synchronized (manager.outbox) {
            replaceContents(folderEntries, entries);
        }
    }

    static RecordStoreManager getRecordStore(FacebookManager manager) {
        return manager.recordStore;
    }

    static Object getEventLock(FacebookManager manager) {
        return manager.eventLock;
    }

    static Object getMessageLock(FacebookManager manager) {
        return manager.messageLock;
    }

    static FacebookRequests getFacebookApi(FacebookManager manager) {
        return manager.facebookApi;
    }

    static void assignCurrentUser(FacebookManager manager, UserProfile user) {
        manager.assignCurrentUser(user);
    }

    static void loadNewsfeed(FacebookManager manager, ResourceListener callback) {
        manager.loadNewsfeed(callback);
    }

    // Keeps only the contacts whose user is known.
    static void pruneNewsfeed(FacebookManager manager) {
        Hashtable kept = new Hashtable();
        synchronized (manager.friendListLock) {
            Enumeration entries = manager.newsfeed.getEntries().elements();
            while (entries.hasMoreElements()) {
                Story entry = (Story) entries.nextElement();
                if (null != manager.getUser(entry.getActorId())) {
                    kept.put(entry.getFeedId(), entry);
                }
            }
            manager.newsfeed.setEntries(kept);
        }
    }

    static void setNewsfeed(FacebookManager manager, StoryTable newsfeed) {
        synchronized (manager.friendListLock) {
            manager.newsfeed = newsfeed;
        }
    }

    static void loadFriendProfiles(FacebookManager manager, Vector vector, boolean flag, boolean flag1, ResourceListener callback) {
        manager.loadFriendProfiles(vector, flag, flag1, callback);
    }

    static FriendIdSet getFriendIdSet(FacebookManager manager) {
        return manager.friendIds;
    }

    static UserTable getFriendCache(FacebookManager manager) {
        return manager.friends;
    }

    static Object getGroupLock(FacebookManager manager) {
        return manager.groupLock;
    }

    static UserTable getOtherUserCache(FacebookManager manager) {
        return manager.otherUsers;
    }

    static Vector getFailedUrls(FacebookManager manager) {
        return manager.failedUrls;
    }

    static Object getPendingLock(FacebookManager manager) {
        return manager.pendingLock;
    }

    static Hashtable getPendingImageRequests(FacebookManager manager) {
        return manager.pendingImageRequests;
    }

    static LruCache getAlbumCache(FacebookManager manager) {
        return manager.albumCache;
    }

    static PhotoCache getAttributeStore(FacebookManager manager) {
        return manager.attributeStore;
    }

    static ThreadMessagesCache getThreadCache(FacebookManager manager) {
        return manager.threadCache;
    }

    /**
     * Returns its argument so callers can assign and use it in one expression.
     */
    static StreamFilterTable setResponseIndex(FacebookManager manager, StreamFilterTable responseIndex) {
        manager.responseIndex = responseIndex;
        return responseIndex;
    }

    static LruCache getStreamCache(FacebookManager manager) {
        return manager.streamCache;
    }

    static PokeList getNotificationList(FacebookManager manager) {
        return manager.notificationList;
    }

    static BoundedCache getImageCache(FacebookManager manager) {
        return manager.imageCache;
    }

}
