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
    /** Number of pixels from the top of the widget's content to the bottom of the screen */
    protected int bottomOffset;

    /**
     * Constructs a widget with the specified owner.
     * @param owner Parent <code>Object</code>
     */
    public Widget(final Object owner) {
        bottomOffset = 0;
        // A null owner makes the widget its own lock.
        if (owner != null) {
            this.lock = owner;
        } else {
            this.lock = this;
        }
    }

    /**
     * Lays the widget out with its content starting at y. A subclass that draws a strip of its
     * own above the content, such as TabBar, passes this method the y below that strip.
     * @param y The top of the widget's content
     * @return The y where the widget's content starts
     */
    public int layOut(final int y) {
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
     * top is used to keep track of the next drawable vertical position.
     * @param g Graphics context
     * @param width Draw within the available width
     * @param top The next vertical position to draw at
     * @return True if another widget can be drawn at the position below this
     * widget, false otherwise (if the maximum width is reached).
     */
    public abstract boolean drawAt(final Graphics g, final int width, final int top);

    /**
     * Draw the widget overlay. It is up to the widget to compute position
     * values based on its width/height, and keep itself within the bounds
     * of the specified width.
     * <p>
     * top is used to keep track of the next drawable vertical position.
     * @param g Graphics context
     * @param width Draw within the available width
     * @param top The next vertical position to draw at
     * @return True if another widget overlay can be drawn at the position below
     * this widget, false otherwise (if the maximum width is reached).
     */
    public abstract boolean drawOverlay(final Graphics g, final int width, 
            final int top);
    
    /**
     * Returns the label of the left soft key.
     * @return The left label
     */
    public abstract String getLeftLabel();
    
    /**
     * Returns the label of the right soft key.
     * @return The right label
     */
    public abstract String getRightLabel();
    
    /**
     * Returns the center command label of this widget.
     * @return The center command label
     */
    public abstract String getCenterLabel();
    
    /**
     * Allows the widget to return its associated Graphics context.
     * 
     * @return <code>Graphics</code> instance.
     */
    public abstract Graphics getGraphics();

    /**
     * Refreshes the widget.
     */
    public abstract void refresh();

    /**
     * Takes one step of the widget's scrolling.
     * @return True if the <code>Widget</code> moved, false if not
     */
    public boolean stepScroll() {
        // Widgets do not scroll unless a subclass overrides this.
        return false;
    }

    
    /**
     * Resets the scroll position.
     * @param key Not used by the scrolling views
     * @return True if the position changed, false if not.
     */
    public boolean resetScroll(final int key) {
        return false;
    }

    /**
     * Scrolls within the selected item, where it runs past the window in the
     * given direction.
     * @param item The selected <code>ListItem</code>.
     * @param direction The direction of the move.
     * @return True if the view scrolled, false if not.
     */    
    public boolean scrollWithinItem(final ListItem item, final int direction) {
        return false;
    }

    /**
     * Sets the search text typed into this widget.
     * 
     * @param text The new search text.
     * @param submit Whether to search with it at once.
     */
    public void changeSearchText(final String text, final boolean submit) { }

    /**
     * Returns the search text typed into this widget. Used to compare against
     * the text passed to <code>changeSearchText</code>.
     */
    public String getSearchText() {
        // The empty text is the default for comparison with changeSearchText texts.
        return "";
    }
    
    /**
     * Opens or closes the widget's command menu.
     * 
     * @param open Whether the menu is to be open.
     * @param selectLast Whether the last command is to be selected.
     */
    public abstract void setMenuOpen(boolean open, boolean selectLast);

    /**
     * Returns whether the widget's command menu is open.
     * @return True if the menu is open.
     */
    public abstract boolean isMenuOpen();

    /**
     * Moves the selection of the open command menu by the given steps.
     */
    public abstract void moveMenuSelection(final int steps);

    /**
     * Returns the screen width.
     * @return The screen width
     */
    public int getWidth() {
        // Read from the canvas on each call, so the value follows screen size changes.
        return Facebook.getCanvas().getWidth();
    }

    /**
     * Returns the screen height.
     * @return The screen height
     */
    public int getHeight() {
        return Facebook.getCanvas().getHeight();
    }

    /**
     * Creates a sprite out of the specified file.
     * @param fileName File name containing the sprites
     * @param frameCount Number of frames to draw
     * @param frameSequence Expected sequence of frames
     * @param x Starting x position
     * @param y Starting y position
     * @param locRes Whether the file name is resolved to a resource path first
     * @return A sprite created from the images.
     */
    public static final Sprite createSprite(final String fileName, 
            final int frameCount, final int frameSequence, final int x, 
            final int y, final boolean locRes) {
        // With locRes set, the file name goes through resourcePath before loading.
        final Image img = locRes ? Resource.loadImage(Resource
                .resourcePath(fileName)) : Resource.loadImage(fileName);
        // frameCount and frameSequence are not used here. The sheet is always cut into two frames
        // of half width; for example a 64-pixel-wide sheet gives 32-pixel frames.
        final Sprite sprite = new Sprite(img, img.getWidth() / 2,
                img.getHeight());
        // Starts on frame 0 at x, y.
        sprite.setFrame(0);
        sprite.setPosition(x, y);
        return sprite;
    }

    /**
     * Creates a sprite out of the given image sheet.
     * @param img Source image sheet
     * @param frameCount Number of frames to draw
     * @param frameSequence Expected sequence of frames
     * @param x Starting x position
     * @param y Starting y position
     * @return A sprite created from the images.
     */
    public static final Sprite createSprite(final Image img, 
            final int frameCount, final int frameSequence, final int x, 
            final int y) {
        // Frame width is the image width divided by frameCount; for example 90 pixels and 3 frames
        // give 30. A frameCount of 0 throws, and Sprite rejects a width that does not divide
        // evenly.
        final Sprite sprite = new Sprite(img, img.getWidth() / frameCount,
                img.getHeight());
        // frameSequence is not applied, so the default frame order is used from frame 0.
        sprite.setFrame(0);
        sprite.setPosition(x, y);
        return sprite;
    }
    
    /**
     * Returns whether the widget's next scroll step stays within its bottom limit.
     * 
     * @return True if the step stays within the limit; false otherwise.
     */
    public boolean canScrollDown() {
        return false;
    }
    
    /**
     * Returns whether the widget's next scroll step ends below its top.
     * 
     * @return True if the step ends below the top; false otherwise.
     */
    public boolean canScrollUp() {
        return false;
    }
    
    /**
     * Sets the scroll position the widget moves toward.
     * @param target The position to scroll to
     * @return True if it differs from the current position
     */
    public boolean setScrollTarget(final int target) {
        return false;
    }
    
    /**
     * Sets the scroll target from a position in the widget's drawing buffer.
     * @param bufferY The position to scroll to
     */
    public boolean scrollToBufferY(final int bufferY) {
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
     * Lines the drawing buffer up with the top of the view, before a move down.
     */
    public void alignBufferTop() { }

    /**
     * Lines the drawing buffer up with the bottom of the view, before a move up.
     */
    public void alignBufferBottom() { }
    
    /**
     * Returns how many pixels lie between the top of the widget's content
     * and the bottom of the screen.
     */
    public final int getBottomOffset() {
        // Stays 0 until layOut is called.
        return bottomOffset;
    }
    
    /**
     * Shows the question whether to exit, where the widget can.
     * @return True if the question was shown, false if not.
     */
    public boolean confirmExit() {
        return false;
    }
    
    /**
     * Passes a command to the popup shown over the widget.
     * 
     * @param command The command label.
     * @return True if handled, false if not.
     */
    public boolean handlePopupCommand(final String command) {
        return false;
    }
    
    /**
     * Shows a popup over the widget, or none for null.
     * 
     * @param popup The popup to show.
     */
    public void setPopup(final ModalPrompt popup) { }
    
    /**
     * Returns the popup shown over this widget.
     * 
     * @return The popup, or null.
     */
    public ModalPrompt getPopup() {
        // Null by default; setPopup stores nothing in the base class.
        return null;
    }
    
    /**
     * Returns the screen height.
     * @return The screen height
     */
    public int getCanvasHeight() {
        // Same value as getHeight, read from the canvas on each call.
        return Facebook.getCanvas().getHeight();
    }
}
