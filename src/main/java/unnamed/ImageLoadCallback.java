/*
 * Receives the loaded picture for a carousel step and installs it, or skips past it when it can't.
 * The result is cast to ImageData. A usable image is handed to the carousel's pending entry, after
 * which the canvas relays out its rows and starts a slide. A failed load or a null decode makes
 * the carousel navigate in the same direction instead.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.ResourceListener;

import javax.microedition.lcdui.Image;

final class ImageLoadCallback implements ResourceListener {
    private final Photo item;
    private final boolean forward;
    private final CarouselController carousel;

    ImageLoadCallback(final CarouselController carousel, final Photo item, final boolean forward) {
        this.carousel = carousel;
        this.item = item;
        this.forward = forward;
    }

    public void notifyResourceAvailable(final Object result) {
        final ImageData data = (ImageData) result;
        if (data.isSuccess()) {
            final Image img;
            // Both sides must fit for direct decoding: a 300x200 photo on a 240-wide canvas fails
            // the width test and goes through decodeImage, which scales it to the canvas bounds.
            if (item.getWidth() <= Facebook.getCanvas().getWidth() && item.getHeight() <= Facebook.getCanvas().activeScreen().getCanvasHeight()) {
                img = data.toImage();
            } else {
                img = ImageUtil.decodeImage(data, Facebook.getCanvas().getWidth(), Facebook.getCanvas().activeScreen().getCanvasHeight());
            }
            if (img != null) {
                CarouselController.getPending(carousel).adjustImage(img);
                Facebook.getCanvas().relayoutRows();
                Facebook.getCanvas().setSlide(forward ? 2 : 1);
            } else {
                // Instantly jump to the adjacent image
                CarouselController.navigate(carousel, forward);
            }
        } else {
            // Instantly jump to the adjacent image
            CarouselController.navigate(carousel, forward);
        }
        // The carousel is marked ready on every path, including the failure paths.
        CarouselController.setReady(carousel, true);
    }
}
