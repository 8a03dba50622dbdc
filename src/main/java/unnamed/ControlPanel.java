package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Carousel item whose top bar has two buttons: status update and own photos.
 */
public final class ControlPanel extends SectionedItem {
   public ControlPanel(long userId, String firstName, String lastName, String status, String photoUrl, long lastSeen) {
      super(userId, firstName, lastName, status, photoUrl, lastSeen, true, new TopBarButton[2]);
      this.sections[0] = new StatusUpdateCommand("control_panel_status.png", Localizer.getInstance().getString("What's on your mind?"));
      this.sections[1] = new PhotoAlbumsCommand("control_panel_photos.png", Localizer.getInstance().getString("ownPhotos"));
   }

   protected final int paintContent(Graphics g, int width, int itemY, boolean selected, boolean draw) {
      this.top = itemY;
      // The laid-out height is cached. Items are measured again only when drawn or while the
      // height is zero or less.
      if (draw || this.itemHeight <= 0) {
         this.itemHeight = super.paint(g, width, itemY, selected);
      }

      return this.itemHeight;
   }
}
