/*
 * Menu row labelled for choosing photos from the gallery. Activating it on a photo album screen
 * opens a gallery upload screen.
 */
package unnamed;

import com.seltera.facebook.Facebook;

public final class GalleryMenuItem extends ListRow
{
    public GalleryMenuItem()
    {
        super(SystemUtils.nextId(),
              DividerItem.getWhiteDividerImage(),
              Localizer.getInstance().getString("TITLE.Choose from gallery"),
              "",
              "control_panel_photos.png",
              null,
              true,
              null,
              null,
              0L);
        // Returned by getCommandLabel while the row is not checkable.
        label = "COMMAND:Select photos";
    }

    public final void onActivate()
    {
        // Activation from any other view does nothing.
        ListView currentView = Facebook.getCanvas().currentView();

        if (currentView instanceof PhotoAlbumScreen)
        {
            GalleryUploadScreen screen = new GalleryUploadScreen("blank_topbar.png", null);

            // Landscape posts the screen with -2. Portrait and square screens use -1.
            if (Facebook.getCanvas().getWidth() > Facebook.getCanvas().getHeight())
            {
                GameScreen.postViewEvent(screen, -2);
            }
            else
            {
                GameScreen.postViewEvent(screen, -1);
            }
        }
    }
}
