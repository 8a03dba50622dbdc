package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FixedHeightItem extends ListItem {
    public FixedHeightItem() {
        super(SystemUtils.nextId());
        this.itemHeight = 3;
    }

    /**
     * Paints only the background, and only when active, recording its top; always reports
     * height 3.
     */
    protected final int paintContent(final Graphics g, final int width, final int top, final boolean highlighted, final boolean active) {
        if (active) {
            this.top = top;
            super.paintBackground(g, false, 0, width);
        }
        return this.itemHeight;
    }

    protected final void onActivate() {
    }

    /**
     * Not actionable, and activating it does nothing.
     */
    public final boolean isActionable() {
        return false;
    }
}
