/*
 * Draws a list row that repeats a shared divider image across the row width; the row cannot be
 * activated and never matches a filter. Both images load once in the static block. A failed load
 * leaves them null, so the constructor would then throw when it reads the height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DividerItem
extends ListItem {

    private static Image dividerImage;
    private static Image whiteDividerImage;
    private final String title;

    public static Image getDividerImage() {
        return dividerImage;
    }

    public static Image getWhiteDividerImage() {
        return whiteDividerImage;
    }

    public DividerItem() {
        super(SystemUtils.nextId());
        this.itemHeight = dividerImage.getHeight();
        this.title = null;
    }

    protected final int paintContent(Graphics g, int width, int offset, boolean selected, boolean doPaint) {
        if (doPaint) {
            int x = 0;
            this.top = offset;
            Image divider = DividerItem.dividerImage;
            int dividerWidth = divider.getWidth();
            // Width 240 with a 50-pixel image draws copies at x 0, 50, 100, 150 and 200. The
            // height is returned whether or not anything is drawn.
            while (x < width) {
                g.drawImage(divider, x, offset, Graphics.TOP | Graphics.LEFT);
                x += dividerWidth;
            }
        }
        return this.itemHeight;
    }

    protected final void onActivate() {
    }

    public final boolean isActionable() {
        return false;
    }

    public final boolean matchesFilter(String text) {
        return false;
    }

    static {
        try {
            DividerItem.dividerImage = Resource.loadImage("divider.png");
            DividerItem.whiteDividerImage = Resource.loadImage("white_divider.png");
        }
        catch (Throwable ex) {
            // empty catch block
        }
    }
}
