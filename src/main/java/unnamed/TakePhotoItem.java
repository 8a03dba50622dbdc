package unnamed;

import com.seltera.facebook.Facebook;

/**
 * A row that offers a photo to be taken, shown with a white divider image.
 */
public final class TakePhotoItem extends ListRow {
    
    public TakePhotoItem() {
        
        super(
                SystemUtils.nextId(),
                DividerItem.getWhiteDividerImage(),
                Localizer.getInstance().getString(
                "TITLE.Take a picture"),
                "",
                "control_panel_photos.png",
                (String)null,
                true,
                (String)null,
                (String)null,
                0L);
        super.label = "COMMAND:Take photo";
    }
    
    public final void onActivate(){
        final NavigationStack view;
        // This acts only when the current view is a PhotoAlbumScreen. Elsewhere, activating the
        // row does nothing.
        if((view = Facebook.getCanvas().currentView()) instanceof PhotoAlbumScreen){
            PhotoAlbumScreen.openCamera((String)null);
        }
    }
    
}
