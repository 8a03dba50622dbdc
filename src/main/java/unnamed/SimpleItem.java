/*
 * List row built from id, image, title and subtitle; it always reports itself actionable, and its
 * activation action is empty.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SimpleItem extends ListRow {
   SimpleItem(ThreadScreen screen, long id, Image image, String title, String subtitle, String info, String link) {
      super(id, image, title, subtitle, null, null);
   }

   protected final void onActivate() {
   }

   public final boolean isActionable() {
      return true;
   }
}
