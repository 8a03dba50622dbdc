package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds raw picture data.
 */
public final class ImageData extends ApiResult implements SizeEstimate {

    /** Data is 8-bit signed bytes. */
    private volatile byte[] data = new byte[0];
    /**
     * Source of the picture.
     */
    private String source;
    /**
     * True if the picture is loaded.
     */
    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public byte[] getBytes() {
        return data;
    }

    /**
     * Create a new image.
     */
    public Image toImage() {
        // Decodes the whole array on every call; data must not be null here.
        return Image.createImage(data, 0, data.length);
    }

    /**
     * Load new data to this image.
     */
    public void setBytes(byte[] bytes) {
        this.data = bytes;
    }

    /**
     * Create new instance for given raw data.
     */
    public ImageData(byte[] data, String source) {
        this.data = data;
        this.source = source;
    }

    /**
     * Return the source of this image.
     */
    public String getSource() {
        return source;
    }

    public int estimatedSize() {
        // Byte length, or 0 after decodeImage has cleared the bytes to null.
        return data != null ? data.length : 0;
    }
}
