/*
 * A ListRow that is never actionable and ignores activation. Only the id, title and subtitle are
 * passed up, so there is no icon or picture.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class PlaceholderRow
    extends ListRow {
    PlaceholderRow(GalleryUploadScreen galleryUploadScreen,
                   long titleId, Image icon,
                   String title, String subtitle,
                   String name, String detail) {
        super(titleId, null, title, subtitle, null, null);
    }

    protected final void onActivate() {
    }

    /**
     * Overrides selectableFlag, so this row never counts as actionable.
     */
    public final boolean isActionable() {
        return false;
    }

}
