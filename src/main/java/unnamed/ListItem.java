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
    private int lastX;
    private int lastY;
    private int rowHeight;
    protected int top;
    private int areaWidth;
    protected int itemHeight;
    private boolean enabled;
    protected String label;

    private boolean layoutPending;
    private boolean selected;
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

    static void setRepaintPending(boolean b)
    {
        ListItem.pendingRepaint = b;
    }

    protected ListItem(long itemId)
    {
        // MIN_VALUE cannot match a real position, so the first layoutItem always paints.
        this.lastX = Integer.MIN_VALUE;
        this.lastY = Integer.MIN_VALUE;
        this.rowHeight = 0;
        this.top = 0;
        this.areaWidth = 0;
        this.itemHeight = 0;
        this.enabled = true;
        this.label = "";
        this.layoutPending = true;
        this.selected = false;
        this.toggled = false;
        this.id = itemId;
    }

    /**
     * Returns the y where the next row starts (top + rowHeight). Work is skipped unless x or y
     * changed since the last call.
     */
    public final int layoutItem(Graphics graphics, int x, int y, int iconOffset, int top, int width, boolean selected, int visibleTop, int selectedTop, int selectedBottom, int scrollY)
    {
        boolean needsLayout = this.lastX != x;
        boolean needsPaint = this.lastY != y;
        this.areaWidth = width;

        if (needsLayout || needsPaint)
        {
            // Visible when the row overlaps the range from 0 to visibleTop.
            boolean aboveTop = (top + this.itemHeight) < 0;
            boolean belowBottom = top >= visibleTop;
            boolean visible = !aboveTop && !belowBottom;

            // A y change paints even off screen, which keeps rowHeight current. An x-only change
            // off screen only calls onLayoutChanged and keeps the old rowHeight.
            if (visible || needsPaint)
            {
                this.rowHeight = this.paintContent(graphics, iconOffset, top, selected, visible);
            }
            else if (!visible)
            {
                this.onLayoutChanged();
            }

            this.lastX = x;
            this.lastY = y;

            // The pending repaint is consumed by the first row laid out past the visible bottom.
            if (ListItem.pendingRepaint && belowBottom)
            {
                ListItem.pendingRepaint = false;
                Facebook.getCanvas().wakeRender();
            }
        }

        if (selected && (ListItem.pendingUpdate || !this.isVisibleAt(scrollY)))
        {
            Widget current = Facebook.getCanvas().activeScreen();
            ListItem.pendingUpdate = false;

            // Scrolls down when the row crosses the lower bound: top 200, height 40, bottom 220
            // gives canHandle(195).
            if ((top + this.itemHeight) >= selectedBottom)
            {
                current.canHandle(top - 5);
            }
            else if (top <= selectedTop)
            {
                // Example: top -30, height 40, bottom offset 20 gives min(-35, -5) = -35.
                current.canHandle(Math.min(top - 5, (top - current.getBottomOffset()) + this.itemHeight + 5));
            }
        }

        return top + this.rowHeight;
    }

    protected void onLayoutChanged()
    {
    }

    public final boolean isVisibleAt(int scrollY)
    {
        // True only when |scrollY| is smaller than itemHeight.
        return (this.itemHeight > Math.abs(scrollY)) ? true : false;
    }

    protected abstract int paintContent(Graphics g, int x, int y, boolean selected, boolean visible);

    /**
     * Empty while the view is dirty. A selected row offers Select or Deselect by its toggled
     * state; otherwise its own label.
     */
    public String getCommandLabel()
    {
        if (Facebook.getCanvas().currentView().isDirty())
        {
            return "";
        }

        if (this.isSelected())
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
     * y is the height of a white strip at the row's top; the rest gets the selection or background
     * colour. A y of itemHeight or more leaves no second fill.
     */
    protected final void paintBackground(Graphics graphics, boolean selected, int y, int width)
    {
        if (y > 0)
        {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, this.top, width, y);
        }

        graphics.setColor(selected ? 0xD8DFEA : this.getBackgroundColor());
        graphics.fillRect(0, this.top + y, width, this.itemHeight - y);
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

        if (pictureData instanceof Object)
        {
            image = pictureData.toImage();
        }
        else if (fallbackUrl instanceof Object)
        {
            pictureData = FacebookManager.getInstance().getPicture(fallbackUrl, this);

            if (pictureData instanceof Object)
            {
                image = pictureData.toImage();
            }
        }

        if (!(image instanceof Object) && ((primaryUrl instanceof Object) || (fallbackUrl instanceof Object)))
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

    public final void setLastY(int lastY)
    {
        this.lastY = lastY;
    }

    public abstract boolean isActionable();

    public final boolean isSelected()
    {
        // Every row counts as selected while the current view is closed.
        if (Facebook.getCanvas().currentView().isClosed())
        {
            return true;
        }
        return this.selected;
    }

    public final void setSelectedFlag(boolean selectedFlag)
    {
        this.selected = selectedFlag;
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

    public void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    public boolean canAcceptText(String label)
    {
        return true;
    }

    /**
     * A non-empty label matching this row's label toggles a selected row, or activates an
     * unselected one. Other labels go to CommandHandler if implemented.
     */
    public final boolean handleCommand(String commandLabel)
    {
        boolean handled;
        if (((handled = (commandLabel.length() > 0) && commandLabel.equals(this.getCommandLabel())) != false))
        {

            if (this.isSelected())
            {
                this.toggled = !this.toggled;
                // A fresh lastY forces the next layoutItem to repaint with the new toggle state.
                this.lastY = SystemUtils.nextId();
                Facebook.getCanvas().pauseLoader();
            }
            else
            {
                this.onActivate();
            }
        }
        else if (this instanceof CommandHandler)
        {
            CommandHandler cl = (CommandHandler) this;

            handled = cl.onCommand(commandLabel);
        }

        return handled;
    }

    protected abstract void onActivate();

    public void onBack()
    {
        GameScreen.postEvent(-3);
    }

    public void reapplyCommand()
    {
        this.handleCommand(this.getCommandLabel());
    }

    public final long getId()
    {
        return this.id;
    }

    public final int getWidth3()
    {
        return this.areaWidth;
    }

    public final int getTotalHeight()
    {
        return this.areaWidth + this.rowHeight;
    }

    public static void requestUpdate(boolean flag)
    {
        ListItem.pendingUpdate = true;
    }
}
