package unnamed;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom header holder with helpers for scaling and reflecting images.
 */
public class ImageUtil {

    private String name;
    private String value;

    /**
     * No-arg constructor.
     */
    public ImageUtil() {
    }

    /**
     * Name and value are kept as given; toBytes joins them without checking for null.
     */
    public ImageUtil(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Get byte representation of this custom header.
     */
    public final byte[] toBytes() {
        // Header line form: name "X" and value "1" give "X: 1\r\n". getBytes() with no argument
        // uses the platform default encoding.
        return (name + ": " + value + "\r\n").getBytes();
    }

    /**
     * Return name of this custom header.
     *
     * @return name of this custom header
     */
    public final String getName() {
        return name;
    }

    /**
     * Return value of this custom header.
     *
     * @return value of this custom header
     */
    public final String getValue() {
        return value;
    }

    /**
     * Scale the image to the given size.
     * @param image Original image.
     * @param scaleW Target width.
     * @param scaleH Target height.
     * @return Scaled image, or the original image if scaling fails.
     */
    public static Image scaleImage(Image image, int scaleW, int scaleH) {

        // Holds LARGE_MEMORY_MUTEX for the whole scale, so it never runs at the same time as
        // reflectImage or decodeImage's decoding.
        synchronized (Facebook.LARGE_MEMORY_MUTEX) {
            // A null image is returned unchanged.
            if (image == null) {
                return image;
            }

            try {
                int width = image.getWidth();
                int height = image.getHeight();

                // Intermediate image, scaled horizontally only
                Image intermediateImg = Image.createImage(scaleW, height);
                Graphics g = intermediateImg.getGraphics();

                // First determine x scale ratio
                // use a fixed point number << 16 instead of float
                int scaleXRatio = (width << 16) / scaleW;
                // 16.16 fixed point source pixels per target pixel: height=100, scaleH=50 gives 131072
                // (2.0). A zero target size throws here and the original image is returned. Sizes
                // of 32768 or more overflow the shift.
                int scaleYRatio = (height << 16) / scaleH;
                int anchor = Graphics.LEFT | Graphics.TOP;

                // accumulate with this to decide when to move to the next source
                // pixel
                int accumulateX = (scaleXRatio / 2);

                // Each column is clipped to one pixel and the source is offset so source column
                // accumulateX>>16 lands at x. Starting at half a ratio samples pixel centres:
                // ratio 2.0 picks columns 1, 3, 5 and so on.
                for (int x = 0; x < scaleW; x++) {
                    // set clipping region to one pixel wide picking out one column
                    // of this image
                    g.setClip(x, 0, 1, height);
                    // now draw the image shifted over to the left by the accumulated offset
                    g.drawImage(image, x - (accumulateX >> 16), 0, anchor);
                    accumulateX += scaleXRatio;
                }
                // create the scaled Image from the intermediate image
                Image finalImg = Image.createImage(scaleW, scaleH);
                g = finalImg.getGraphics();
                // Same sampling as the column pass, applied to rows of the intermediate image; >>
                // 1 halves the ratio.
                int accumulateY = (scaleYRatio >> 1);
                for (int y = 0; y < scaleH; y++) {
                    // pick out one row, accumulating as we go
                    g.setClip(0, y, scaleW, 1);
                    g.drawImage(intermediateImg, 0, y - (accumulateY >> 16), anchor);
                    accumulateY += scaleYRatio;
                }
                return finalImg;

            } catch (Throwable t) {
                // Any failure, including OutOfMemoryError, yields the unscaled original, so
                // callers must cope with an image of the original size.
                Runtime.getRuntime().gc();
                return image;
            }
        }
    }

    /**
     * Perform reflection of the given image.
     * @param img Original image.
     * @param numOfRows Number of rows added below the image.
     * @return Reflected image.
     */
    public static Image reflectImage(Image img, int numOfRows) {

        // Output is width by height+numOfRows. With height 100 and numOfRows 20: rows 0-50 copy as
        // is, rows 51-70 repeat row 50, rows 71-119 take rows 51-99.
        synchronized (Facebook.LARGE_MEMORY_MUTEX) {
            int width = img.getWidth();
            int height = img.getHeight();
            int totalHeight = height + numOfRows;
            int halfHeight = (height >> 1);
            int[] buffer = new int[width * totalHeight];
            for (int y = 0; y < totalHeight; y++) {
                int lineY = ((y > totalHeight - halfHeight) ? (y - (totalHeight - height)) : ((y > halfHeight) ? halfHeight : y));
                img.getRGB(buffer, y * width, width, 0, lineY, width, 1);
            }
            return Image.createRGBImage(buffer, width, totalHeight, true);
        }
    }

    /**
     * Load picture scaled to 50x50; the given dimensions are not used.
     */
    public static synchronized Image loadImageFile(final String url, final int width, final int height) {
        final String base = "file:///";
        final String imgName = ImageScaleClient.getInstance().requestScaledImage(url, 50, 50);

        return ListView.loadImage(base + imgName, true);
    }

    /**
     * Return path of the cached picture scaled to the given dimensions.
     */
    public static synchronized String getCachePath(final String url, final int width, final int height) {
        ImageScaleClient client = ImageScaleClient.getInstance();
        // Every call sets the client back to enabled before requesting.
        client.setDisabled(false);
        return client.requestScaledImage(url, width, height);
    }

    /**
     * After this, data holds the scaled bytes and is marked loaded, so later decodeImage calls on
     * it take the loaded branch.
     */
    private static byte[] loadAndCache(String url, int width, int height, ImageData data) {
        String imagePath = ImageUtil.getCachePath(url, width, height);
        final String base = "file:///";
        byte[] bytes = ListView.readFile(base + imagePath, true);
        data.setBytes(bytes);
        data.markLoaded(true);
        FacebookManager.getInstance().cachePicture(data);
        return bytes;
    }

    /**
     * Create a scaled picture.
     */
    public static Image decodeImage(ImageData data, int width, int height) {
        Image image;
        synchronized (Facebook.LARGE_MEMORY_MUTEX) {
            if (data.isLoaded()) {
                // Loaded
                image = data.toImage();

            } else {
                // Not loaded yet
                if (AppConfig.nokiaDevice) {
                    String path = AppConfig.privateDir + RandomNames.randomName(8) + ".jpg";
                    final String base = "file:///";
                    String pathClean = path.substring(base.length());
                    ListView.writeFile(path, data.getBytes());
                    data.setBytes(null);
                    System.gc();
                    byte[] encodedData = ImageUtil.loadAndCache(pathClean, width, height, data);
                    try {
                        image = Image.createImage(encodedData, 0, encodedData.length);
                    } catch (OutOfMemoryError oom) {
                        // On OutOfMemoryError, caches are cleared and the load is retried once. A
                        // second failure leaves null. The temporary file is deleted either way.
                        FacebookManager.getInstance().clearCaches();
                        System.gc();
                        image = null;
                        try {
                            // Try another time
                            encodedData = ImageUtil.loadAndCache(pathClean, width, height, data);
                            image = Image.createImage(encodedData, 0, encodedData.length);
                        } catch (OutOfMemoryError e1) {
                        }
                    } finally {
                        ListView.deleteFile(path);
                    }
                } else {
                    final Image source = data.toImage();
                    // Fits inside width by height keeping the aspect ratio, in thousandths. A
                    // 400x300 source into 200x200 gives rates 666 and 500, then
                    // scaledWidth=min(200,201)=200 and scaledHeight=min(200,151)=151.
                    int heightRate = 1000 * height / source.getHeight();
                    int widthRate = 1000 * width / source.getWidth();
                    int ratio = Math.min(heightRate, widthRate);
                    int scaledWidth = Math.min(width,
                            ratio * source.getWidth() / 1000 + 1);
                    int scaledHeight = Math.min(height,
                            ratio * source.getHeight() / 1000 + 1);
                    image = ImageUtil.scaleImage(source, scaledWidth, scaledHeight);
                }
            }
        }
        return image;
    }
}
