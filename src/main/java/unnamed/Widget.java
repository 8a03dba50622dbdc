package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base class for drawable objects.
 *
 * 
 */
public abstract class Widget {

    /** The synchronization lock of this widget (the widget itself if none given) */
    protected final Object lock;
    /** Number of pixels the widget ends above the bottom of the screen */
    protected int bottomOffset;

    /**
     * Constructs a widget with the specified owner.
     * @param owner Parent <code>Object</code>
     */
    public Widget(final Object owner) {
        bottomOffset = 0;
        // This test is false only for null, so a null owner makes the widget its own owner.
        if (owner instanceof Object) {
            this.lock = owner;
        } else {
            this.lock = this;
        }
    }

    /**
     * Aligns the widget at the bottom of the screen at its original y-value.
     * @param y The unaligned y-value
     * @return y The aligned y-value
     */
    public int alignBottom(final int y) {
        // Records the distance from y to the bottom of the canvas; for example height 320 and y
        // 300 give 20. y is returned unchanged.
        bottomOffset = Facebook.getCanvas().getHeight() - y;
        return y;
    }

    /**
     * Draw the widget. It is up to the widget to compute position values
     * based on its width/height, and keep itself within the bounds of the
     * specified width.
     * <p>
     * y is used to keep track of the next drawable vertical position.
     * @param g Graphics context
     * @param vw Draw within the available width
     * @param vy The next vertical position to draw at
     * @return True if another widget can be drawn at the valy below this
     * widget, false otherwise (if the maximum width is reached).
     */
    public abstract boolean drawAt(final Graphics g, final int vw, final int vy);

    /**
     * Draw the widget overlay. It is up to the widget to compute position
     * values based on its width/height, and keep itself within the bounds
     * of the specified width.
     * <p>
     * y is used to keep track of the next drawable vertical position.
     * @param g Graphics context
     * @param vw Draw within the available width
     * @param vy The next vertical position to draw at
     * @return True if another widget overlay can be drawn at the valy below
     * this widget, false otherwise (if the maximum width is reached).
     */
    public abstract boolean drawOverlay(final Graphics g, final int vw, 
            final int vy);
    
    /**
     * Returns the title of this widget.
     * @return The title
     */
    public abstract String getTitle();
    
    /**
     * Returns the subtitle of this widget.
     * @return The subtitle
     */
    public abstract String getSubtitle();
    
    /**
     * Returns the help text of this widget.
     * @return The help text
     */
    public abstract String getHelpText();
    
    /**
     * Allows the widget to return its associated Graphics context.
     * 
     * @return <code>Graphics</code> instance.
     */
    public abstract Graphics getGraphics2();

    /**
     * Refreshes the widget.
     */
    public abstract void refresh();

    /**
     * Detemines if this widget can process scroll actions
     * @return True if the <code>Widget</code> is scrollable, false if not
     */
    public boolean isScrollable() {
        // Widgets are not scrollable unless a subclass overrides this.
        return false;
    }

    
    /**
     * Handles a key event.
     * @param vk Virtual key
     * @return True if the event was processed, false if not.
     */
    public boolean handleKey(final int vk) {
        return false;
    }

    /**
     * Handles a link event. Sets any dirty widgets associated with this
     * widget.
     * @param evt The <code>ListItem</code> associated with the event.
     * @param focus Whether this was a focus or pointer event.
     * @return True if the event was processed, false if not.
     */    
    public boolean handleEvent(final ListItem evt, final int focus) {
        return false;
    }

    /**
     * Invoked by owner screens to notify a widget to refresh.
     * 
     * @param tag The button or form action associated with this notify
     * operation.
     * @param force Whether to invalidate cached items for other users to
     * refresh.
     */
    public void notifyChange(final String tag, final boolean force) { }

    /**
     * Returns a tag associated with this widget. Used to compare against
     * <code>notifyChange</code> tag invoked by owner screens.
     */
    public String getTag() {
        // The empty tag is the default for comparison with notifyChange tags.
        return "";
    }
    
    /**
     * Updates the focus of this widget with a selected flag.
     * 
     * @param selected Whether the widget is selected (focused).
     * @param onTitle Whether the widget is setting focus from something above
     * it.
     */
    public abstract void setFocus(boolean selected, boolean onTitle);

    /**
     * Flags that this widget's update function is trivial or not needed.
     * @return True if this widget's update function is not needed.
     */
    public abstract boolean isActive();

    /**
     * Sets the y value of this widget to the provided value.
     */
    public abstract void setScroll(final int scroll);

    /**
     * Returns the screen width.
     * @return The screen width
     */
    public int getWidth2() {
        // Read from the canvas on each call, so the value follows screen size changes.
        return Facebook.getCanvas().getWidth();
    }

    /**
     * Returns the screen height.
     * @return The screen height
     */
    public int getHeight2() {
        return Facebook.getCanvas().getHeight();
    }

    /**
     * Creates a sprite out of the specified file.
     * @param fileName File name containing the sprites
     * @param frameCount Number of frames to draw
     * @param frameSequence Expected sequence of frames
     * @param width Starting x position
     * @param height Starting y position
     * @param locRes Whether the file name is resolved to a resource path first
     * @return A sprite created from the images.
     */
    public static final Sprite createSprite(final String fileName, 
            final int frameCount, final int frameSequence, final int width, 
            final int height, final boolean locRes) {
        // With locRes set, the file name goes through resourcePath before loading.
        final Image img = locRes ? Resource.loadImage(Resource
                .resourcePath(fileName)) : Resource.loadImage(fileName);
        // frameCount and frameSequence are not used here. The sheet is always cut into two frames
        // of half width; for example a 64-pixel-wide sheet gives 32-pixel frames.
        final Sprite sprite = new Sprite(img, img.getWidth() / 2,
                img.getHeight());
        // Starts on frame 0; width and height are used as the sprite position.
        sprite.setFrame(0);
        sprite.setPosition(width, height);
        return sprite;
    }

    /**
     * Creates an empty sprite to start with.
     * @param img Source image sheet
     * @param frameCount Number of frames to draw
     * @param frameSequence Expected sequence of frames
     * @param width Starting x position
     * @param height Starting y position
     * @return A sprite created from the images.
     */
    public static final Sprite createSprite(final Image img, 
            final int frameCount, final int frameSequence, final int width, 
            final int height) {
        // Frame width is the image width divided by frameCount; for example 90 pixels and 3 frames
        // give 30. A frameCount of 0 throws, and Sprite rejects a width that does not divide
        // evenly.
        final Sprite sprite = new Sprite(img, img.getWidth() / frameCount,
                img.getHeight());
        // frameSequence is not applied, so the default frame order is used from frame 0.
        sprite.setFrame(0);
        sprite.setPosition(width, height);
        return sprite;
    }
    
    /**
     * Returns whether or not the widget is selectable.
     * 
     * @return True if widget is selectable; false otherwise.
     */
    public boolean isSelectable() {
        return false;
    }
    
    /**
     * Returns whether or not the widget is disabled.
     * 
     * @return True if widget is disabled; false otherwise.
     */
    public boolean isDisabled() {
        return false;
    }
    
    /**
     * Determines if the screen can respond to continuous directional
     * input.
     * @param virtualKey The directional input
     */
    public boolean canScroll(final int virtualKey) {
        return false;
    }
    
    /**
     * Determines if the screen can respond discrete key input.
     * @param virtualKey Discrete virtual key event
     */
    public boolean canHandle(final int virtualKey) {
        return false;
    }

    /**
     * Returns how much the widget can scroll up above its original position.
     * @return The minimum negative scroll value
     */
    public int getMinScroll() {
        // No scroll limit by default.
        return Integer.MIN_VALUE;
    }
    
    /**
     * Returns how much the widget can scroll down below its original position.
     * @return The maximum positive scroll value
     */
    public int getMaxScroll() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns whether the widget is busy, so key commands are ignored.
     * @return True if busy, false if not.
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * Invoked when the screen's view is popped off its stack.
     */
    public void onBack() { }

    /**
     * Invoked when the screen is brought into focus.
     */
    public void onShow() { }

    /**
     * Invoked when the screen is replaced by another screen or hidden.
     */
    public void onHide() { }
    
    /**
     * Returns the value of how many pixels the widget ends above the bottom
     * of the screen.
     */
    public final int getBottomOffset() {
        // Stays 0 until alignBottom is called.
        return bottomOffset;
    }
    
    /**
     * Returns whether or not updateable fields have changed value.
     * @return True if dirty, false if not.
     * @see #notifyChange 
     */
    public boolean isDirty() {
        return false;
    }
    
    /**
     * Processes a link within the widget of a screen.
     * 
     * @param attrs List of attributes.
     * @return True if handled, false if not.
     */
    public boolean handleLink(final String attrs) {
        return false;
    }
    
    /**
     * Attaches the parent screen.
     * 
     * @param parent Parent screen this widget is attached to.
     */
    public void attach(final ModalPrompt parent) { }
    
    /**
     * Returns the screen associated with this widget.
     * 
     * @return The parent screen.
     */
    public ModalPrompt getParent() {
        // Null by default; attach stores nothing in the base class.
        return null;
    }
    
    /**
     * Returns the screen height.
     * @return The screen height
     */
    public int getCanvasHeight() {
        // Same value as getHeight2, read from the canvas on each call.
        return Facebook.getCanvas().getHeight();
    }
}
