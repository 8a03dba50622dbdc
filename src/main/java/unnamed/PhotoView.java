package unnamed;

import com.seltera.facebook.Facebook;

public final class PhotoView extends ListView {
    
    public PhotoView(final String titleImage, final String albumId) {
        
        super(
                false,
                titleImage,
                Localizer.getInstance().getString(
                "TITLE.Take a picture"));
    }
    
    /**
     * @see Widget Vista padre de la Cámara
     */
    public final Widget getCanvas() {
        // Every call rebuilds the view's items. The camera item gets the menu bar height less one
        // bold line and 5 px. For example, with 40 and 14 that is 21, and the rest of a 320 px
        // screen is 280.
        final CommandBar canvas = new CameraCommandBar(this, Facebook.getCanvas()
                .getViewManager());
        canvas.layOut(0);
        final int canvasHeight = canvas.getCanvasHeight();
        this.reset();
        this.addItem(new CameraCanvasItem(canvasHeight - (5 + Facebook.BOLD_FONT.getHeight()), Facebook.getCanvas().getHeight() - canvasHeight));
        Facebook.getCanvas().cancelLoader();
        return canvas;
    }
    
    /**
     * @return the camera item's right soft key label: back, cancel, or none while uploading
     */
    public final String getCommandLabel() {
        // Item 0 must be a CameraCanvasItem, so getCanvas() has to run first.
        return ((CameraCanvasItem)this.getItem(0)).getRightLabel();
    }
}
