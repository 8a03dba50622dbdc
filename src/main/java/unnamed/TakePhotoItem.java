/*
 * A list row with the localized take-a-picture title, a photos icon and a fresh id; after
 * construction its label is set to the take-photo command key.
 */
package unnamed;

import com.seltera.facebook.Facebook;

public final class TakePhotoItem extends ListRow {
    
    public TakePhotoItem() {
        
        super(
                SystemUtils.nextId(),
                DividerItem.getWhiteDividerImage(),
                Localizer.getInstance().getString(
                "TITLE.Take a picture"),
                "",
                "control_panel_photos.png",
                null,
                true,
                null,
                null,
                0L);
        super.label = "COMMAND:Take photo";
    }
    
    public final void onActivate(){
        // Activation does nothing unless the current view is a PhotoAlbumScreen; only then is the
        // camera opened, with a null argument.
        if(Facebook.getCanvas().currentView() instanceof PhotoAlbumScreen){
            PhotoAlbumScreen.openCamera(null);
        }
    }
    
}
