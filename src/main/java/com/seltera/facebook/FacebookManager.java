/*
 * Keeps the session's data in memory and turns UI requests into calls on facebookApi, each paired
 * with a listener from this package that receives the reply. initialize must run first: it sets
 * facebookApi, which almost every method uses, blocks until the current user's profile loads, and
 * then runs refresh. refresh runs blocking steps one after another, each waiting on its own
 * monitor. Readers get either the live object, read under its lock, or a copy made under that
 * object's own monitor. reset empties the data but keeps the connection; after destroy,
 * getInstance builds a new manager.
 */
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
 * notifications. It sends requests through facebookApi, and the listener classes of this package reach
 * private state through the static accessors at the end. Each field group has its own lock object,
 * and some collections are locked on themselves.
 */
public final class FacebookManager {

    /**
     * Created once with the class and shared by every refresh run.
     */
    public static final ResourceListener DEFAULT_CALLBACK = new DefaultCallback();
    /**
     * Set by getInstance on first use and cleared by destroy.
     */
    private static FacebookManager instance;
    /**
     * Built around this manager and submitted to the WorkerPool by initialize; the same object is
     * submitted again if initialize runs again.
     */
    private final ReadyCallback readyListener;
    private RecordStoreManager recordStore;
    private FacebookRequests facebookApi;
    private BoundedCache imageCache;
    /**
     * URLs that getPicture refuses to load; filled through getFailedUrls and emptied by
     * clearFailedUrls and reset.
     */
    private Vector failedUrls;
    /**
     * Maps an image URL to the CallbackList of callers waiting for that download, so a second
     * request for the same URL joins the list instead of downloading again; getPicture reads and
     * writes it only while holding pendingLock.
     */
    private Hashtable pendingImageRequests;
    /**
     * newsfeedLock guards newsfeed, profileLock guards currentUser, eventsLock guards
     * events, groupsLock guards groups, otherUsersLock guards the otherUsers reference
     * and notificationsLock guards notifications.
     */
    private final Object pendingLock;
    private final Object newsfeedLock;
    private final Object profileLock;
    private final Object eventsLock;
    private final Object groupsLock;
    private final Object otherUsersLock;
    private final Object notificationsLock;
    /**
     * friendIds holds ids as decimal strings, while friends and otherUsers map Long ids to
     * UserProfile objects.
     */
    private FriendIdSet friendIds;
    private UserTable friends;
    private UserTable otherUsers;
    /**
     * Keyed by Long user id, holding the AlbumList that getAlbums returns.
     */
    private LruCache albumCache;
    private PhotoCache photoCache;
    /**
     * Album id to a Vector of photo ids, created on demand by getAlbumPhotoIds.
     */
    private Hashtable albumPhotoIds;
    private StoryTable newsfeed;
    /**
     * Their entries are replaced in place by replaceFolder and copied by copyInbox and copyOutbox,
     * both under the folder's own monitor.
     */
    private MailboxFolder inbox;
    private MailboxFolder outbox;
    private ThreadMessagesCache threadCache;
    private UserProfile currentUser;
    private EventList events;
    private GroupList groups;
    /**
     * Keyed by Long source id, holding the StoryTable that getStream returns; loadStream drops the
     * entry before it requests a new one.
     */
    private LruCache streamCache;
    private PokeList pokes;
    /**
     * Stream filters of the session; null until set through setResponseIndex, and set back to null
     * by resetState, so the next newsfeed load fetches filters first.
     */
    private StreamFilterTable responseIndex;
    private Notifications notifications;
    /**
     * The listener given to initialize, handed to listeners through getCallback; reset keeps it.
     */
    private ResourceListener callback;
    /**
     * savePicture writes profile pictures to the record store only while this is true.
     */
    private boolean persistPictures;
    private int pictureSize;

    /**
     * Every table starts empty; facebookApi and callback stay null until initialize, so request
     * methods must not run before it.
     */
    private FacebookManager() {
        readyListener = new ReadyCallback(this);
        recordStore = RecordStoreManager.getInstance();
        facebookApi = null;
        imageCache = new BoundedCache(500, 360 * 512);
        failedUrls = new Vector();
        pendingImageRequests = new Hashtable();
        pendingLock = new Object();
        newsfeedLock = new Object();
        profileLock = new Object();
        eventsLock = new Object();
        groupsLock = new Object();
        otherUsersLock = new Object();
        notificationsLock = new Object();
        friendIds = new FriendIdSet();
        friends = new UserTable();
        otherUsers = new UserTable();
        albumCache = new BoundedCache(100, 15 * 1024);
        photoCache = new PhotoCache();
        albumPhotoIds = new Hashtable();
        newsfeed = new StoryTable();
        inbox = new MailboxFolder("INBOX");
        outbox = new MailboxFolder("OUTBOX");
        threadCache = new ThreadMessagesCache();
        currentUser = new UserProfile();
        events = new EventList();
        groups = new GroupList();
        streamCache = new BoundedCache(5, 15 * 1024);
        pokes = new PokeList();
        responseIndex = null;
        notifications = new Notifications();
        callback = null;
        persistPictures = true;
        pictureSize = 0;
    }

    /**
     * Creates the manager lazily on the first call; after destroy, the next call builds a new one
     * with empty state.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Clears cached data but keeps facebookApi and callback, so refresh can run again without
     * initialize. events, groups, newsfeed and notifications are replaced, so
     * references taken earlier keep the old objects. Records already in the record store are
     * untouched.
     */
    public void reset() {
        // Drops responseIndex and the album, stream and thread caches first, as refresh does.
        resetState();
        albumPhotoIds.clear();
        photoCache.getCache().clear();
        
        events = new EventList();
        failedUrls.removeAllElements();
        groups = new GroupList();
        imageCache.clear();
        inbox.getEntries().removeAllElements();
        pendingImageRequests.clear();
        outbox.getEntries().removeAllElements();
        pokes.getEntries().removeAllElements();
        threadCache.getCache().clear();
        // Goes through profileLock and installs an empty profile, so getCurrentUser returns a
        // non-null object after reset.
        assignCurrentUser(new UserProfile());
        friendIds.getItems().clear();
        friends.getUsersById().clear();
        // Swapped under newsfeedLock, so pruneNewsfeed, which iterates the table while holding
        // that lock, finishes on the old table before the swap.
        synchronized (newsfeedLock) {
            newsfeed = new StoryTable();
        }
        otherUsers.getUsersById().clear();
        synchronized (notificationsLock) {
            notifications = new Notifications();
        }
    }

    /**
     * Empties only the image, thread and stream caches. Friends, folders, feed and profile stay,
     * so later reads of the cleared items miss and need getPicture, loadThread or loadStream to
     * fetch them again.
     */
    public void clearCaches() {
        imageCache.clear();
        threadCache.getCache().clear();
        streamCache.clear();
    }

    /**
     * Shared by reset and refresh; clearing responseIndex makes the next loadNewsfeed fetch stream
     * filters before the feed.
     */
    private void resetState() {
        responseIndex = null;
        albumCache.clear();
        streamCache.clear();
        threadCache.getCache().clear();
    }

    /**
     * facebookApi and callback are set before anything else because waitForSession already sends a
     * request. If the profile load does not report ready, nothing more runs and only these two
     * references stay set. Otherwise readyListener runs on the WorkerPool while this thread polls
     * it every 1000 ms. Then refresh runs with useCache true, which skips reloading the profile
     * waitForSession just fetched, and an update check is queued last.
     */
    public void initialize(FacebookRequests facebookApi, ResourceListener callback) {
        this.facebookApi = facebookApi;
        this.callback = callback;
        if (waitForSession()) {
            WorkerPool.getInstance().submit(readyListener);
            // Interrupts are ignored, so the loop ends only when readyListener reports done.
            while (!readyListener.isDone()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
            }

            refresh(callback, true);
            WorkerPool.getInstance().submit(new StartupUpdateCheck());
        }
    }

    // Loads the current user's profile and blocks until the listener signals completion.
    private boolean waitForSession() {
        // notify() requires the monitor's lock, so a completion on another thread cannot notify before
        // wait() releases it. The wait has no timeout.
        Object monitor = new Object();
        ReadyFlag readyFlag = new ReadyFlag();
        BlockingNotifyListener listener = new BlockingNotifyListener(this, monitor, readyFlag);
        synchronized (monitor) {
            loadUserProfile(listener, false);
            try {
                monitor.wait();
            } catch (InterruptedException e) {
            }
        }
        // False unless markReady has run; an interrupted wait returns the flag as it stands at
        // that moment.
        return readyFlag.isReady();
    }

    /**
     * The public form always reloads the current user's profile, unlike the startup path in
     * initialize.
     */
    public void refresh(ResourceListener callback) {
        refresh(callback, false);
    }

    /**
     * Runs blocking steps in order: friend ids, notifications, pokes, then
     * newsfeed. Each step waits at most AppConfig.refreshTimeout, so with the default 60000 ms the
     * four waits can take up to 240 s. Intermediate steps report to DEFAULT_CALLBACK; only the
     * newsfeed step and later use the caller's callback.
     */
    private void refresh(ResourceListener callback, boolean useCache) {
        // Clears responseIndex, so the newsfeed step below starts from the stream-filter branch of
        // loadNewsfeed unless a listener has set the index since.
        resetState();
        
        // initialize passes useCache true because waitForSession has just loaded the profile; here
        // the profile request uses the caller's callback and is not awaited.
        if (!useCache) {
            loadUserProfile(callback, true);
        }
        
        // Each step uses a new monitor and sends its request while holding it, so a reply that
        // arrives quickly still finds this thread waiting. When the timeout passes, the next step
        // starts anyway, and interrupts are ignored.
        Object monitor = new Object();
        SessionWaitListener sessionWaitListener = new SessionWaitListener(this, monitor);
        synchronized (monitor) {
            // The friend-list reply goes to SessionStartListener, which is built around
            // sessionWaitListener, the listener holding this step's monitor.
            SessionStartListener sessionStartListener = new SessionStartListener(this, sessionWaitListener);
            facebookApi.getFriends(sessionStartListener);
            try {
                monitor.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {
            }
        }
        
        monitor = new Object();
        WakeAfterForwardListener notificationsListener = new WakeAfterForwardListener(this, monitor, DEFAULT_CALLBACK);
        synchronized (monitor) {
            loadNotifications(notificationsListener);
            try {
                monitor.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {
                
            }
        }
        
        monitor = new Object();
        WakeAfterForwardListener pokesListener = new WakeAfterForwardListener(this, monitor, DEFAULT_CALLBACK);
        synchronized (monitor) {
            // PokeListListener receives the pokes reply and holds both pokesListener and
            // forwardSessionListener, which itself wraps pokesListener.
            ForwardSessionListener forwardSessionListener = new ForwardSessionListener(this, pokesListener);
            PokeListListener pokeListListener = new PokeListListener(this, forwardSessionListener, pokesListener);
            facebookApi.getPokes(pokeListListener);
            try {
                monitor.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {
            }
        }
        
        monitor = new Object();
        WakeAfterForwardListener newsFeedListener = new WakeAfterForwardListener(this, monitor, callback);
        synchronized (monitor) {
            // If responseIndex is still null here, loadNewsfeed only requests stream filters
            // through NullCheckListener, and this wait covers that request.
            loadNewsfeed(newsFeedListener);
            try {
                monitor.wait(AppConfig.refreshTimeout);
            } catch (InterruptedException e) {              
            }
        }
        
        // Uses the friend ids as collected so far; if the friend id step timed out they may be old or
        // empty. persist true deletes the stored StoreType.fdType records first.
        loadFriendProfiles(copyFriendIds(), false, true, callback);
        // Neither this nor the friend profile load above is awaited; both finish after refresh
        // returns and report to callback.
        loadFolder(callback, "INBOX");
        // Redraws with whatever has arrived so far, while the two requests above may still be in
        // flight.
        Facebook.getCanvas().refreshViews();
    }

    /**
     * reset empties the tables first, then the table and cache references and instance are
     * cleared. This object must not be used afterwards because its methods would dereference null
     * fields; getInstance returns a new manager instead.
     */
    public void destroy() {
        reset();
        albumCache = null;
        streamCache = null;
        albumPhotoIds = null;
        photoCache = null;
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
        pokes = null;
        assignCurrentUser(null);
        threadCache = null;
        otherUsers = null;
        instance = null;
    }

    /**
     * The listeners are built from the innermost out. MailboxFolderListener receives the folder
     * reply and wraps FolderEventsListener, which wraps FolderGroupsListener, which wraps
     * InboxListener, which holds callback; MailboxFolderListener also gets callback directly.
     * Every listener carries folderName, so the same chain serves INBOX and OUTBOX.
     */
    public void loadFolder(ResourceListener callback, String folderName) {
        InboxListener folderResultListener = new InboxListener(this, folderName, callback);
        FolderGroupsListener groupsListener = new FolderGroupsListener(this, folderName, folderResultListener);
        FolderEventsListener eventsListener = new FolderEventsListener(this, folderName, groupsListener);
        MailboxFolderListener inboxListener = new MailboxFolderListener(this, folderName, eventsListener, callback);
        facebookApi.getFolder(folderName, inboxListener);
    }

    /**
     * Events are requested for the session user id, restricted to eventIds.
     */
    public void loadEventsByIds(Vector eventIds, ResourceListener callback) {
        EventListListener eventListListener = new EventListListener(this, callback);
        facebookApi.getEvents(facebookApi.getUserId(), eventIds, eventListListener);
    }

    public void loadGroupsByIds(Vector groupIds, ResourceListener callback) {
        GroupListListener groupListListener = new GroupListListener(this, callback);
        facebookApi.getGroups(facebookApi.getUserId(), groupIds, groupListListener);
    }

    /**
     * Always asks for exactly one user, the session user id as a decimal string, with a fixed
     * field list; isCurrentUser goes to CurrentUserListener along with callback.
     */
    public void loadUserProfile(ResourceListener callback, boolean isCurrentUser) {
        CurrentUserListener currentUserListener = new CurrentUserListener(this, callback, isCurrentUser);
        Vector userIds = new Vector();
        userIds.addElement(Long.toString(facebookApi.getUserId()));
        facebookApi.getUsersInfo(userIds, "first_name,last_name,pic_square,profile_update_time,status,cell,email,about_me,activities,birthday,books,current_location,hometown_location,interests,movies,music", currentUserListener);
    }

    /**
     * Two paths. With no stream filters loaded, it only requests them, wrapping callback in
     * NullCheckListener. With filters loaded, it looks up the filter of type newsfeed and requests
     * the stream with that filter's key; if no such filter exists, filterKey stays null and the
     * request still goes out.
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
            
            // requestListener is wrapped, so the reply reaches NewsfeedWrapperListener first.
            NewsfeedRequestListener requestListener = new NewsfeedRequestListener(this, callback);
            NewsfeedWrapperListener wrapperListener = new NewsfeedWrapperListener(this, requestListener);
            facebookApi.getFilteredStream(filterKey, wrapperListener);
        }
    }
 
    /**
     * The friends parameter hides the field of the same name and only goes to
     * ProfileBatchListener. The ids are split by CollectionUtils.partition with 150, and one
     * shared ProfileBatchListener, told the partition count, receives every batch reply. For
     * example, if partition returns three batches, len is 3 and three getUsersInfo requests share
     * that listener.
     */
    private void loadFriendProfiles(Vector userIds, boolean friends, boolean persist, ResourceListener callback) {
        Vector partitions = CollectionUtils.partition(userIds, 150);
        int len = partitions.size();
        ProfileBatchListener profileBatchListener = new ProfileBatchListener(this, len, callback, friends, userIds, persist);
        
        if (len > 0) {
            StoreType folderType;
            // Every StoreType.fdType store the record store lists is deleted once, before the
            // first batch request goes out.
            if (persist) {
                folderType = StoreType.fdType;
                
                Vector names = recordStore.listStores(folderType);
                
                for (Enumeration enum1 = names.elements(); enum1.hasMoreElements(); ) {
                    recordStore.deleteStore(folderType, (String) enum1.nextElement());
                }
            }
            for (int i = 0; i < len; i++) {
                Vector batch = (Vector)partitions.elementAt(i);
                facebookApi.getUsersInfo(batch, null, profileBatchListener);
            }
        } else {
            facebookApi.getUsersInfo(new Vector(), null, callback);
        }
    }

    /**
     * Unlike loadFriendProfiles, this sends all ids in one request and never touches stored
     * records.
     */
    public void loadUserList(Vector userIds, boolean friends, ResourceListener callback) {
        UserListListener userListListener = new UserListListener(this, friends, userIds, callback);
        facebookApi.getUsersInfo(userIds, null, userListListener);
    }
  
    /**
     * Images over 60 * 1024 = 61440 bytes are not cached: a 61440-byte image is kept, and a
     * 61441-byte one is skipped without notice.
     */
    public void cachePicture(ImageData image) {
        if (image.getBytes().length <= 60 * 1024) {
            imageCache.put(image.getSource(), image);
        }
    }

    /**
     * Returns an image at once only when it is cached, stored or bundled; otherwise it returns
     * null and the image reaches the callback later. Null or empty URLs and URLs in failedUrls
     * return null without a request. Any Throwable is caught and turned into null.
     */
    public ImageData getPicture(String url, ResourceListener callback) {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }

            if (failedUrls.contains(url)) {
                return null;
            }

            // if image is cached already
            ImageData cached = (ImageData) imageCache.touch(url);
            if (cached != null) {
                return cached;
            }

            // Profile Picture
            if (url.startsWith("http://")) {
                
                // if image is persisted
                String user = StringUtil.extractProfileId(url);
                // A stored picture named pp_ plus the profile id is used only if its saved URL
                // equals url, so a new picture URL for the same profile causes a new download.
                if (user != null) {
                    String name = new StringBuffer().append("pp_").append(user).toString();
                    PictureRecord record = (PictureRecord)recordStore.loadRecords(StoreType.iType, name);
                    if (record != null && url.equals(record.getUrl())) {
                        ImageData stored = new ImageData(record.getData(), record.getUrl());
                        imageCache.put(stored.getSource(), stored);
                        return stored;
                    }
                }
                // Under pendingLock, the first caller for a URL registers a new CallbackList and
                // starts the download. Later callers for the same URL add their callback to that
                // list and return null without a second request.
                CallbackList callbackList;
                // set callback for image loading
                synchronized (pendingLock) {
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
                // The first caller's callback goes to ImageDownloadListener, not into
                // callbackList; the list, with the callers who joined later, is handed to
                // getImage.
                facebookApi.getImage(url, downloadListener, callbackList);
                return null;
            } else {
                // UI Resource                
                try {
                    // Any other URL is read as a file name under /images/ on the class path; a
                    // missing resource gives null, and read errors are swallowed by the catch.
                    InputStream is = FacebookManager.class.getResourceAsStream(new StringBuffer().append("/images/").append(url).toString());
                     
                    if (is != null) {                   
                        byte bytes[];
                        try {
                            bytes = StringUtil.readAllBytes(is).getBytes();
                        } finally {
                            // Closes the stream even when reading fails.
                            is.close();
                        }
                        ImageData resource = new ImageData(bytes, url);
                        imageCache.put(resource.getSource(), resource);
                        return resource;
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
     * Writes only non-empty images whose source yields a profile id, and only while
     * persistPictures is true. The record name pp_ plus id is the one getPicture looks up, so
     * after the image cache is cleared, getPicture for the same URL reads the image back without a
     * download.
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
     * Looks in friends first, then otherUsers, then compares with the current user, so a user
     * present in both tables comes from friends. Null means the id is in none of them.
     */
    public UserProfile getUser(long userId) {
        Long nId = new Long(userId);
        UserProfile user = (UserProfile)friends.getUsersById().get(nId);
        if (user != null) {
            return user;
        }      
        user = (UserProfile)otherUsers.getUsersById().get(nId);
        if (user != null) {
            return user;
        }
        if (getCurrentUser().getUserId() == userId) {
            return getCurrentUser();
        } else {
            return null;
        }
    }
  
    /**
     * Locks the otherUsers table itself, not otherUsersLock; ids come out as decimal strings, the
     * same form loadUserProfile sends.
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
     * Values are copied under the friends monitor and sorted after it is released, so the sort
     * does not hold the table's lock.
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

    /**
     * Returns only what albumCache holds, or null; loadAlbums is the call that asks the server.
     */
    public AlbumList getAlbums(long userId) {
        return (AlbumList) albumCache.touch(new Long(userId));
    }

    public void loadAlbums(long userId, ResourceListener callback) {
        Long profileID = new Long(userId);
        AlbumListener albumListener = new AlbumListener(this, profileID, callback);
        facebookApi.getAlbums(userId, albumListener);
    }

    /**
     * Read under the photoCache monitor; null when the photo is not in the cache.
     */
    public Photo getPhoto(String photoId) {
        synchronized (photoCache) {
        	return (Photo) photoCache.getCache().touch(photoId);
        }
    }

    public void clearFailedUrls() {
        failedUrls.removeAllElements();
    }

    public void loadAlbumPhotos(String albumId, ResourceListener callback) {
        AlbumPhotosListener albumPhotosListener = new AlbumPhotosListener(this, albumId, callback);
        facebookApi.getAlbumPhotos(albumId, albumPhotosListener);
    }

    /**
     * Never returns null. A missing album gets an empty Vector stored in the map, and the caller
     * receives that same Vector, so elements added to it stay in albumPhotoIds.
     */
    public Vector getAlbumPhotoIds(String albumId) {
        Vector photoIds = (Vector) albumPhotoIds.get(albumId);
        if (photoIds == null) {
            photoIds = new Vector();
            albumPhotoIds.put(albumId, photoIds);
        }
        return photoIds;
    }


    public void loadPhotos(Vector photoIds, ResourceListener callback) {
        PhotoListListener photoListListener = new PhotoListListener(this, callback);
        facebookApi.getPhotos(photoIds, photoListListener);
    }

    /**
     * callback goes into NotificationsListener and also, beside it, into
     * NotificationsWrapperListener, which receives the reply.
     */
    public void loadNotifications(ResourceListener callback) {
        NotificationsListener notificationsListener = new NotificationsListener(this, callback);
        NotificationsWrapperListener notificationsWrapperListener = new NotificationsWrapperListener(this,
                notificationsListener, callback);
        facebookApi.getNotifications(notificationsWrapperListener);
    }

    /**
     * Replaces the object under notificationsLock; earlier getNotifications callers keep the old
     * one.
     */
    public void setNotifications(Notifications notifications) {
        synchronized (notificationsLock) {
            this.notifications = notifications;
        }
    }

    public Notifications getNotifications() {
        synchronized (notificationsLock) {
            return notifications;
        }
    }

    /**
     * Keeps the target Vector object and swaps its contents, so anyone holding the folder's
     * entries Vector sees the new entries.
     */
    private static void replaceContents(Vector target, Vector source) {
        target.removeAllElements();
        CollectionUtils.addAllElements(source, target);
    }

    /**
     * Zero and negative ids are UNKNOWN. Otherwise the tables are checked in the order groups,
     * events, friends, other users, and the first hit wins: an id 42 present in both groups and
     * friends gives GROUP.
     */
    public SourceType getSourceType(long id) {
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
        Vector ids;
        synchronized (friendIds) {
            ids = new Vector();
            CollectionUtils.addAllTo(friendIds.getItems().elements(), ids);
        }
        return ids;
    }

    public boolean isFriend(long userId) {
        synchronized (friendIds) {
            // Friend ids are keyed by the decimal string of the id, not by a Long.
            return null != friendIds.getItems().get(Long.toString(userId));
        }
    }

    /**
     * A new UserTable filled by CollectionUtils.putAllEntries while the friends monitor is held,
     * so later additions to friends do not appear in the copy's map.
     */
    public UserTable copyFriends() {
        synchronized (friends) {
            UserTable copy = new UserTable();
            CollectionUtils.putAllEntries(friends.getUsersById(), copy.getUsersById());
            return copy;
        }
    }

    /**
     * Returns the live table. reset and setNewsfeed replace the reference, so a caller may keep
     * reading a table that is no longer current.
     */
    public StoryTable getNewsfeed() {
        synchronized (newsfeedLock) {
            return newsfeed;
        }
    }

    /**
     * The copy is a new folder built without a name and filled under the inbox monitor, so
     * replaceFolder cannot change the entries mid-copy.
     */
    public MailboxFolder copyInbox() {
        synchronized (inbox) {
            MailboxFolder copy = new MailboxFolder();
            CollectionUtils.addAllElements(inbox.getEntries(), copy.getEntries());
            return copy;
        }
    }

    /**
     * Any name other than INBOX, including null or a misspelling, selects the outbox.
     */
    private MailboxFolder getFolder(String folderName) {
        if ("INBOX".equals(folderName)) {
            return inbox;
        }
        return outbox;
    }

    /**
     * Removes the entry with this id from the chosen folder; no request is sent here.
     */
    public void markFolderRead(long id, String folderName) {
        MailboxFolder folder = getFolder(folderName);
        if (folder != null) {
            folder.removeEntry(id);
        }
    }

    public MailboxFolder copyOutbox() {
        synchronized (outbox) {
            MailboxFolder copy = new MailboxFolder();
            CollectionUtils.addAllElements(outbox.getEntries(), copy.getEntries());
            return copy;
        }
    }

    /**
     * Writes of currentUser in this class go through here so that they hold profileLock; destroy
     * passes null.
     */
    private void assignCurrentUser(UserProfile user) {
        synchronized (profileLock) {
            currentUser = user;
        }
    }

    /**
     * Null only after destroy; reset installs an empty UserProfile instead.
     */
    public UserProfile getCurrentUser() {
        synchronized (profileLock) {
            return currentUser;
        }
    }

    public GroupList getGroups() {
        synchronized (groupsLock) {
            return groups;
        }
    }

    public EventList getEvents() {
        synchronized (eventsLock) {
            return events;
        }
    }

    /**
     * Posts to the session user's own stream; unlike postToOwnWall, the caller gets no callback.
     */
    public void postStatus(String message) {
        PostStatusListener postStatusListener = new PostStatusListener(this);
        facebookApi.publishStream(facebookApi.getUserId(), message, postStatusListener);
    }

    /**
     * The comment, like and removal calls below each pass a ForwardListener built around callback,
     * so reply handling lives in that class.
     */
    public void addComment(long uid, String postId, String comment, ResourceListener callback) {
        ForwardListener addCommentListener = new ForwardListener(this, callback);
        facebookApi.addStreamComment(uid, postId, comment, addCommentListener);
    }

    public void removeComment(long uid, String commentId, ResourceListener callback) {
        ForwardListener removeCommentListener = new ForwardListener(this, callback);
        facebookApi.removeStreamComment(uid, commentId, removeCommentListener);
    }

    public void removePost(String postId, ResourceListener callback) {
        ForwardListener removePostListener = new ForwardListener(this, callback);
        facebookApi.removeStreamPost(postId, removePostListener);
    }

    public void likePost(long uid, String postId, ResourceListener callback) {
        ForwardListener likeListener = new ForwardListener(this, callback);
        facebookApi.addStreamLike(uid, postId, likeListener);
    }

    public void unlikePost(long uid, String postId, ResourceListener callback) {
        ForwardListener unlikeListener = new ForwardListener(this, callback);
        facebookApi.removeStreamLike(uid, postId, unlikeListener);
    }

    public void addPhotoComment(String photoId, String body, ResourceListener callback) {
        ForwardListener photoCommentListener = new ForwardListener(this, callback);
        facebookApi.addPhotoComment(photoId, body, photoCommentListener);
    }

    public UserTable getOtherUsers() {
        synchronized (otherUsersLock) {
            return otherUsers;
        }
    }

    /**
     * messagesListener gets the reply and wraps cachedThreadListener, which holds callback and
     * threadId; getThreadMessages reads the cached result.
     */
    public void loadThread(long threadId, ResourceListener callback) {
        CachedThreadListener cachedThreadListener = new CachedThreadListener(this, callback, threadId);
        ThreadMessagesListener messagesListener = new ThreadMessagesListener(this, threadId, cachedThreadListener);
        facebookApi.getThreadMessages(threadId, messagesListener);
    }

    /**
     * Returns a copy of the cached children made under the threadCache monitor, or null when the
     * thread is not cached; clearCaches, reset and refresh all empty that cache.
     */
    public Vector getThreadMessages(long threadId) {
        synchronized (threadCache) {
            ThreadMessages messages = threadCache.getItem(threadId);
            if (messages != null) {
                Vector copy = new Vector();
                CollectionUtils.addAllElements(messages.getChildren(), copy);
                return copy;
            }
        }
        return null;
    }

    /**
     * Only fetches stream filters; callers pass the listener to wrap, NullCheckListener from
     * loadNewsfeed or RetryRequestListener from loadStream.
     */
    private void loadSession(ResourceListener callback) {
        StreamFiltersListener sessionLoadListener = new StreamFiltersListener(this, callback);
        facebookApi.getStreamFilters(sessionLoadListener);
    }

    /**
     * A null filterName skips the filter lookup. A named filter missing from responseIndex, or with
     * no index loaded, reloads the session and RetryRequestListener repeats the call. The cached
     * stream for sourceId is dropped before the request, so getStream returns null until the new
     * one arrives.
     */
    public void loadStream(long viewerId, long sourceId, String filterName, ResourceListener callback) {
        StreamFilter streamFilter = null;
        if (responseIndex != null) {
            streamFilter = responseIndex.findByType(filterName);
        }
        // Example: with filterName null, the stream is requested at once even if no filters are
        // loaded; with filterName newsfeed and no index loaded, the filters are fetched first.
        if (filterName == null || streamFilter != null) {
            streamCache.remove(new Long(sourceId));
            CacheAndForwardListener cacheAndForwardListener = new CacheAndForwardListener(this, sourceId, callback);
            facebookApi.getStream(viewerId, sourceId, null, cacheAndForwardListener);
        } else {
            RetryRequestListener retryRequestListener = new RetryRequestListener(this, viewerId, sourceId, filterName, callback);
            loadSession(retryRequestListener);
        }
    }

    public void loadComments(String postId, ResourceListener callback) {
        CommentListListener commentListListener = new CommentListListener(this, callback);
        facebookApi.getStreamComments(postId, commentListListener);
    }

    /**
     * Null until a loadStream reply is cached, and again right after loadStream removes the entry.
     */
    public StoryTable getStream(long sourceId) {
        return (StoryTable) streamCache.touch(new Long(sourceId));
    }

    /**
     * Returns the live list; the lock covers only the read of the reference.
     */
    public PokeList getPokes() {
        synchronized (pokes) {
            return pokes;
        }
    }

    /**
     * This and the three methods after it pass callback straight to facebookApi, so no manager
     * state changes here.
     */
    public void hidePoke(long id, ResourceListener callback) {
        facebookApi.hidePoke(id, callback);
    }

    public void sendPoke(long id, ResourceListener callback) {
        facebookApi.poke(id, callback);
    }

    public void sendNewMessage(String template, String caption, Vector extras, ResourceListener callback) {
        facebookApi.sendMessage(template, caption, extras, callback);
    }

    public void postToWall(long targetId, String message, ResourceListener callback) {
        facebookApi.publishStream(targetId, message, callback);
    }

    /**
     * CastForwardListener wraps callback; the folder entries are not changed here.
     */
    public void markThreadRead(long threadId, ResourceListener callback) {
        CastForwardListener markReadListener = new CastForwardListener(this, callback);
        facebookApi.markRead(threadId, markReadListener);
    }

    public void replyToThread(long threadId, String body, ResourceListener callback) {
        ForwardListener replyListener = new ForwardListener(this, callback);
        facebookApi.replyMessage(threadId, body, replyListener);
    }

    /**
     * Same request as postStatus, but the reply goes through CheckedForwardListener to callback.
     */
    public void postToOwnWall(String message, ResourceListener callback) {
        CheckedForwardListener postListener = new CheckedForwardListener(this, callback);
        facebookApi.publishStream(facebookApi.getUserId(), message, postListener);
    }

    public void addFriend(long userId, String message, ResourceListener callback) {
        facebookApi.addFriend(userId, null, callback);
    }

    /**
     * FriendConfirmListener gets confirm and userId along with callback, so it has both once the
     * server replies.
     */
    public void answerFriendRequest(long userId, boolean confirm, ResourceListener callback) {
        FriendConfirmListener confirmListener = new FriendConfirmListener(this, confirm, userId, callback);
        facebookApi.confirmFriend(userId, confirm, confirmListener);
    }

    /**
     * Read from facebookApi rather than currentUser, so it needs initialize but not a loaded
     * profile.
     */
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

    /**
     * The stream is not closed here; it goes to facebookApi with the other arguments unchanged.
     */
    public void uploadPhoto(InputStream inputStream, int availableContentLength, String mimeType, String fileName, String albumId,
            ResourceListener callback) {
        facebookApi.uploadPhoto(inputStream, availableContentLength, mimeType, fileName, albumId, callback);
    }

    /**
     * The local inbox and outbox entries are not touched here.
     */
    public void deleteThread(long threadId, boolean fromOutbox, ResourceListener callback) {
        facebookApi.deleteThread(threadId, fromOutbox, callback);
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
        // Resolved before locking; as in getFolder, any name but INBOX means the outbox, whose
        // lock is then used below.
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

    /**
     * These are the same lock objects getGroups and getEvents read under.
     */
    static Object getGroupsLock(FacebookManager manager) {
        return manager.groupsLock;
    }

    static Object getEventsLock(FacebookManager manager) {
        return manager.eventsLock;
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
        // Stories go into a new table keyed by feed id; a story whose actor getUser cannot
        // resolve, that is, one absent from friends and otherUsers who is not the current user, is
        // dropped.
        Hashtable kept = new Hashtable();
        // getUser takes profileLock while newsfeedLock is held, so code must never take
        // newsfeedLock while holding profileLock.
        synchronized (manager.newsfeedLock) {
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

    /**
     * Swaps the table under newsfeedLock; getNewsfeed callers that took the old reference keep it.
     */
    static void setNewsfeed(FacebookManager manager, StoryTable newsfeed) {
        synchronized (manager.newsfeedLock) {
            manager.newsfeed = newsfeed;
        }
    }

    static void loadFriendProfiles(FacebookManager manager, Vector userIds, boolean friends, boolean persist, ResourceListener callback) {
        manager.loadFriendProfiles(userIds, friends, persist, callback);
    }

    static FriendIdSet getFriendIdSet(FacebookManager manager) {
        return manager.friendIds;
    }

    static UserTable getFriendCache(FacebookManager manager) {
        return manager.friends;
    }

    static Object getOtherUsersLock(FacebookManager manager) {
        return manager.otherUsersLock;
    }

    static UserTable getOtherUserCache(FacebookManager manager) {
        return manager.otherUsers;
    }

    /**
     * The live Vector, checked with contains by getPicture.
     */
    static Vector getFailedUrls(FacebookManager manager) {
        return manager.failedUrls;
    }

    /**
     * Hold this lock while touching the map from getPendingImageRequests, as getPicture does.
     */
    static Object getPendingLock(FacebookManager manager) {
        return manager.pendingLock;
    }

    static Hashtable getPendingImageRequests(FacebookManager manager) {
        return manager.pendingImageRequests;
    }

    static LruCache getAlbumCache(FacebookManager manager) {
        return manager.albumCache;
    }

    static PhotoCache getPhotoCache(FacebookManager manager) {
        return manager.photoCache;
    }

    static ThreadMessagesCache getThreadCache(FacebookManager manager) {
        return manager.threadCache;
    }

    /**
     * Returns its argument so a listener can set and use the index in one expression; null here
     * makes the next loadNewsfeed fetch filters.
     */
    static StreamFilterTable setResponseIndex(FacebookManager manager, StreamFilterTable responseIndex) {
        manager.responseIndex = responseIndex;
        return responseIndex;
    }

    static LruCache getStreamCache(FacebookManager manager) {
        return manager.streamCache;
    }

    static PokeList getPokes(FacebookManager manager) {
        return manager.pokes;
    }

    /**
     * The same cache that getPicture reads and cachePicture fills.
     */
    static BoundedCache getImageCache(FacebookManager manager) {
        return manager.imageCache;
    }

}
