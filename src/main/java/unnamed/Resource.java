/*
 * Holds a path and a local flag. loadImage decodes the bytes that FacebookManager.getPicture
 * returns, and resourcePath prefixes a name with the current locale.
 */
package unnamed;

import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Image;

public class Resource
{
    private boolean local;
    private String path;

    /**
     * parent is accepted but not stored.
     */
    public Resource(UpdateService parent, String path, boolean local)
    {
        this.path = path;
        this.local = local;
    }

    public final boolean isLocal()
    {
        return this.local;
    }

    public final boolean hasPath()
    {
        return this.path != null;
    }

    public final String getPath()
    {
        return this.path;
    }

    public Resource()
    {
    }

    public static Image loadImage(String resource)
    {
        ImageData pic = FacebookManager.getInstance().getPicture(resource, FacebookManager.DEFAULT_CALLBACK);

        byte[] photoBytes = pic.getBytes();

        // Decodes the whole byte array; if getPicture returns null, pic.getBytes throws
        // NullPointerException.
        return Image.createImage(photoBytes, 0, photoBytes.length);
    }

    public static String resourcePath(String name)
    {
        // For example, locale "en" and name "a.png" give "en/a.png".
        return new StringBuffer().append(Localizer.getInstance().getLocale()).append('/').append(name).toString();
    }

}
