package unnamed;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.util.Vector;

/**
 * Picture browser: next and previous step through the list with wraparound, and the picture list
 * and image loads come back through notifyResourceAvailable.
 */
public final class CarouselController extends ListView implements ResourceListener {

    private FacebookManager dataManager = FacebookManager.getInstance();
    private final String albumId;
    private Vector items;

    /** Current index in the picture list */
    private volatile int index = 0;
    private volatile int count = 0;

    /** True if we are navigating forwards */
    private volatile boolean forward = true;

    /** True when navigation is allowed, false while an image request is being started */
    private volatile boolean ready = false;

    /** Image being loaded */
    private volatile ImageItem pendingRequest;

    private volatile int canvasHeight;

    /**
     * Command for browsing pictures.
     * 
     * @param albumId
     *            id of the album whose pictures are shown
     */
    public CarouselController(final String titleImage, final String title, final String albumId) {
        super(false, titleImage, title);
        this.albumId = albumId;

        this.canvasHeight = Facebook.getCanvas().getHeight();
    }

    /**
     * Command for browsing a list of picture IDs.
     * 
     * @param idList
     *            contains picture IDs
     */
    public CarouselController(final String titleImage, final String title, final String albumId, final Vector idList) {
        // The ID list stands in for the cached picture list, so the stored album id is null and
        // getPictureIds returns idList whenever it is non-null.
        this(titleImage, title, null);
        this.items = idList;
    }

    /**
     * Returns the canvas for viewing images from the cached picture list
     */
    public final Widget getCanvas() {
        CommandBar bar = new CommandBar(Facebook.getCanvas().getViewManager());
        // The height is taken from the command bar before loading, replacing the full canvas
        // height set in the constructor.
        this.canvasHeight = bar.getCanvasHeight();
        this.loadItems(true);
        return bar;
    }

    /**
     * Load and show next image
     */
    public final void next() {
        // Navigation is ignored until an image request has been started.
        if (!ready)
            return;

        forward = true;

        final Vector items = getPictureIds();
        // With zero or one item there is nothing to move to, so the index and pending image stay
        // as they are.
        if (items.size() > 1) {
            clearPending();

            // Intentional wraparound
            ++index;
            // With 5 items, index 4 steps to 5 and wraps to 0.
            if (index >= items.size())
                index = 0;

            showItem(items, true);
        }
    }

    /**
     * Load and show previous image
     */
    public final void previous() {
        if (!ready)
            return;

        forward = false;

        final Vector items = getPictureIds();
        if (items.size() > 1) {
            clearPending();

            // Intentional wraparound
            --index;
            // With 5 items, index 0 steps to -1 and wraps to 4.
            if (index < 0)
                index = items.size() - 1;

            showItem(items, false);
        }
    }

    /**
     * Drops the image held by the placeholder item and repaints, but only when there is one to
     * drop.
     */
    private void clearPending() {
        if (pendingRequest != null && pendingRequest.getImage() != null) {
            pendingRequest.setImage(null);
            Facebook.getCanvas().relayoutRows();
        }

    }

    /**
     * Re-enters next() or previous(), which return at once unless ready is true.
     */
    private void navigate(boolean forward) {
        FacebookManager.getInstance().clearFailedUrls();
        if (forward)
            next();
        else
            previous();
    }

    /**
     * Loads and shows image in slot index from the given cache.
     */
    private void showItem(final Vector cache, final boolean forward) {
        // Create action for callback
        String photoId = (String) cache.elementAt(index);
        Photo ci = dataManager.getPhoto(photoId);
        // With no attributes for this entry, skip towards the neighbour; with no placeholder item,
        // rebuild the list first.
        if (ci == null || pendingRequest == null) {
            if (pendingRequest != null) {
                navigate(forward);
            } else {
                loadItems(true);
            }
            return;
        }
        ResourceListener call = new ImageLoadCallback(this, ci, forward);

        // Get and load
        String url = AppConfig.nokiaDevice ? ci.getBody() : ci.getAuthor();
        ready = false;
        final ImageData imageData = dataManager.getPicture(url, call);
        // With no image data, ready stays false, so further navigation is ignored and no direction
        // indicator is shown.
        if (imageData == null) {
            Facebook.getCanvas().wakeRender();
            return;
        }

        ready = true;

        // A cached image goes to the callback at once, also a stored or bundled one that is not
        // marked loaded; a failed one makes the carousel step on in the same direction.
        if (imageData.isSuccess())
            call.notifyResourceAvailable(imageData);
        else
            navigate(forward);

        // Show pending indicator
        int arrow = 0;
        // 2 marks forward, 1 marks backward.
        if (forward)
            arrow = 2;
        else
            arrow = 1;
        Facebook.getCanvas().setSlide(arrow);
    }

    /**
     * Shows the current item, or reloads the picture list when asked to or when it is empty.
     */
    private void loadItems(final boolean removeCurrent) {
        final Vector currentItems = getPictureIds();
        // Rebuilding clears the stack and adds an empty ImageItem as pendingRequest before the
        // list is requested; the answer arrives in notifyResourceAvailable.
        if (removeCurrent || currentItems.isEmpty()) {
            this.reset();

            pendingRequest = new ImageItem(null, this);
            this.addItem(pendingRequest);

            Facebook.getCanvas().relayoutRows();

            if (items == null)
                dataManager.loadAlbumPhotos(this.albumId, this);
            else
                dataManager.loadPhotos(currentItems, this);
            Facebook.getCanvas().wakeRender();
        } else {
            // An already loaded list is shown straight away at the current index.
            this.count = currentItems.size();
            showItem(currentItems, this.forward);
        }
    }

    /**
     * from resource listener, called with the requested resource
     */
    public final void notifyResourceAvailable(final Object resource) {
        // reset failed url queue when the picture was not cached
        if (resource instanceof ImageData) {
            ImageData data = (ImageData) resource;
            // Only a freshly fetched image clears the failed-URL list; a cached one leaves it as
            // is.
            if (!data.isLoaded())
                FacebookManager.getInstance().clearFailedUrls();
        }
        // false here means the current item is shown, unless the list is still empty.
        loadItems(false);
    }

    /**
     * The explicit ID list takes precedence over the cached message list.
     */
    private Vector getPictureIds() {
        if (items != null) {
            return items;
        } else {
            return dataManager.getAlbumPhotoIds(albumId);
        }
    }

    static ImageItem getPending(CarouselController carousel) {
        return carousel.pendingRequest;
    }

    static void navigate(CarouselController carousel, boolean forward) {
        carousel.navigate(forward);
    }

    static void setReady(CarouselController carousel, boolean ready) {
        carousel.ready = ready;
    }
}
