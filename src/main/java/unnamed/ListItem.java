package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base row of a list view. It caches its last position so it repaints only when moved, and adjusts
 * scrolling to keep the selected row in view.
 */
public abstract class ListItem implements ResourceListener
{
    protected static final String[] NO_ITEMS = new String[0];
    protected static final String[] COMMANDS = { "COMMAND:Exit", "COMMAND:Logout", "COMMAND:Upgrade", "COMMAND:About", "COMMAND:Reload", "COMMAND:Take photo", "COMMAND:Update status" };
    private static boolean pendingRepaint = false;
    private static volatile boolean pendingUpdate = false;
    private static Sprite leftCornerSprite;
    private final long id;
    private int lastLayoutKey;
    private int lastStamp;
    private int rowHeight;
    protected int top;
    private int contentTop;
    protected int itemHeight;
    private boolean enabled;
    protected String label;

    private boolean layoutPending;
    private boolean checkable;
    private boolean toggled;

    /**
     * If the corner image fails to load, the sprite stays null.
     */
    static
    {
        leftCornerSprite = null;

        try
        {
            leftCornerSprite = Widget.createSprite("rounded_left.png", 2, 0, 0, 0, false);
            leftCornerSprite.defineReferencePixel(0, 0);
        }
        catch (Throwable e)
        {
        }
    }

    static void setRepaintPending(boolean pending)
    {
        ListItem.pendingRepaint = pending;
    }

    protected ListItem(long itemId)
    {
        // MIN_VALUE cannot match a real key or stamp, so the first layoutItem always paints.
        this.lastLayoutKey = Integer.MIN_VALUE;
        this.lastStamp = Integer.MIN_VALUE;
        this.rowHeight = 0;
        this.top = 0;
        this.contentTop = 0;
        this.itemHeight = 0;
        this.enabled = true;
        this.label = "";
        this.layoutPending = true;
        this.checkable = false;
        this.toggled = false;
        this.id = itemId;
    }

    /**
     * Returns the y where the next row starts (top + rowHeight). Work is skipped unless the layout
     * key or the stamp changed since the last call.
     */
    public final int layoutItem(Graphics graphics, int layoutKey, int stamp, int width, int top, int contentTop, boolean selected, int viewHeight, int selectedTop, int selectedBottom, int outside)
    {
        boolean needsLayout = this.lastLayoutKey != layoutKey;
        boolean needsPaint = this.lastStamp != stamp;
        this.contentTop = contentTop;

        if (needsLayout || needsPaint)
        {
            // Visible when the row overlaps the range from 0 to viewHeight.
            boolean aboveTop = (top + this.itemHeight) < 0;
            boolean belowBottom = top >= viewHeight;
            boolean visible = !aboveTop && !belowBottom;

            // A stamp change paints even off screen, which keeps rowHeight current. A change of the
            // layout key alone off screen only calls onOffScreen and keeps the old rowHeight.
            if (visible || needsPaint)
            {
                this.rowHeight = this.paintContent(graphics, width, top, selected, visible);
            }
            else if (!visible)
            {
                this.onOffScreen();
            }

            this.lastLayoutKey = layoutKey;
            this.lastStamp = stamp;

            // The pending repaint is consumed by the first row laid out past the visible bottom.
            if (ListItem.pendingRepaint && belowBottom)
            {
                ListItem.pendingRepaint = false;
                Facebook.getCanvas().wakeRender();
            }
        }

        if (selected && (ListItem.pendingUpdate || !this.isVisibleAt(outside)))
        {
            Widget current = Facebook.getCanvas().activeScreen();
            ListItem.pendingUpdate = false;

            // Scrolls down when the row crosses the lower bound: top 200, height 40, bottom 220
            // gives scrollToBufferY(195).
            if ((top + this.itemHeight) >= selectedBottom)
            {
                current.scrollToBufferY(top - 5);
            }
            else if (top <= selectedTop)
            {
                // Example: top -30, height 40, bottom offset 20 gives min(-35, -5) = -35.
                current.scrollToBufferY(Math.min(top - 5, (top - current.getBottomOffset()) + this.itemHeight + 5));
            }
        }

        return top + this.rowHeight;
    }

    protected void onOffScreen()
    {
    }

    public final boolean isVisibleAt(int outside)
    {
        // True only when |outside| is smaller than itemHeight.
        return this.itemHeight > Math.abs(outside);
    }

    protected abstract int paintContent(Graphics g, int width, int top, boolean selected, boolean visible);

    /**
     * Empty while the view is dirty. A checkable row offers Select or Deselect by its toggled
     * state; otherwise its own label.
     */
    public String getCommandLabel()
    {
        if (Facebook.getCanvas().currentView().isDirty())
        {
            return "";
        }

        if (this.isCheckable())
        {
            if (this.toggled)
            {
                return "COMMAND:Deselect";
            }
            return "COMMAND:Select";
        }

        return this.label;
    }

    public String[] getCommandNames()
    {
        return ListItem.NO_ITEMS;
    }

    /**
     * stripHeight is the height of a white strip at the row's top; the rest gets the selection or
     * background colour. A stripHeight of itemHeight or more leaves no second fill.
     */
    protected final void paintBackground(Graphics graphics, boolean selected, int stripHeight, int width)
    {
        if (stripHeight > 0)
        {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, this.top, width, stripHeight);
        }

        graphics.setColor(selected ? 0xD8DFEA : this.getBackgroundColor());
        graphics.fillRect(0, this.top + stripHeight, width, this.itemHeight - stripHeight);
    }

    protected final void clearLayoutPending()
    {
        this.layoutPending = false;
    }

    protected int getBackgroundColor()
    {
        return 0xFFFFFF;
    }

    /**
     * The fallback is tried only when the primary gives nothing. With no picture and at least one
     * URL, a blank width×height placeholder is returned, bordered if asked. With both URLs null,
     * the result is null. This row is the picture listener.
     */
    protected final Image loadImage(String primaryUrl, String fallbackUrl, int width, int height, boolean drawBorder)
    {
        ImageData pictureData = FacebookManager.getInstance().getPicture(primaryUrl, this);
        Image image = null;

        if (pictureData != null)
        {
            image = pictureData.toImage();
        }
        else if (fallbackUrl != null)
        {
            pictureData = FacebookManager.getInstance().getPicture(fallbackUrl, this);

            if (pictureData != null)
            {
                image = pictureData.toImage();
            }
        }

        if (image == null && (primaryUrl != null || fallbackUrl != null))
        {
            image = Image.createImage(width, height);

            if (drawBorder)
            {
                Graphics g = image.getGraphics();
                g.setColor(0x0E1F5B);
                // width-1 and height-1 keep the border inside the image: 50 wide draws x 0 to 49.
                g.drawRect(0, 0, width - 1, height - 1);
            }
        }

        return image;
    }

    protected final Image loadImage(String primaryUrl, String fallbackUrl, int width, int height)
    {
        return this.loadImage(primaryUrl, fallbackUrl, width, height, true);
    }

    /**
     * Handled on the worker pool, not on the notifying thread.
     */
    public void notifyResourceAvailable(Object arg)
    {
        ParagraphNotifier notifier = new ParagraphNotifier(this, arg);
        WorkerPool.getInstance().submit(notifier);
    }

    public final void setStamp(int stamp)
    {
        this.lastStamp = stamp;
    }

    public abstract boolean isActionable();

    public final boolean isCheckable()
    {
        // Every row is checkable while the current view is closed.
        if (Facebook.getCanvas().currentView().isClosed())
        {
            return true;
        }
        return this.checkable;
    }

    public final void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
    }

    public final boolean isToggled()
    {
        return this.toggled;
    }

    public final void setToggled(boolean toggled)
    {
        this.toggled = toggled;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean matchesFilter(String searchText)
    {
        return true;
    }

    /**
     * A non-empty label matching this row's label toggles a checkable row, or activates any
     * other one. Other labels go to CommandHandler if implemented.
     */
    public final boolean handleCommand(String commandLabel)
    {
        boolean handled;
        if (handled = commandLabel.length() > 0 && commandLabel.equals(this.getCommandLabel()))
        {
            if (this.isCheckable())
            {
                this.toggled = !this.toggled;
                // A fresh stamp forces the next layoutItem to repaint with the new toggle state.
                this.lastStamp = SystemUtils.nextId();
                Facebook.getCanvas().repaintRows();
            }
            else
            {
                this.onActivate();
            }
        }
        else if (this instanceof CommandHandler)
        {
            handled = ((CommandHandler) this).onCommand(commandLabel);
        }

        return handled;
    }

    protected abstract void onActivate();

    public void onBack()
    {
        GameScreen.postEvent(-3);
    }

    public void goForward()
    {
        this.handleCommand(this.getCommandLabel());
    }

    public final long getId()
    {
        return this.id;
    }

    public final int getContentTop()
    {
        return this.contentTop;
    }

    public final int getContentBottom()
    {
        return this.contentTop + this.rowHeight;
    }

    public static void requestUpdate(boolean flag)
    {
        ListItem.pendingUpdate = true;
    }
}
