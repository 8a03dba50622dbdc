package unnamed;

import com.seltera.facebook.FacebookManager;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

public final class PhotoAlbumItem extends ListRow
{
    /**
     * Immutable album this row shows. getTitle is used as the key for its picture.
     */
    private final PageRecord album;

    private ItemInfo selectedPhoto;

    public PhotoAlbumItem(PageRecord album)
    {
        // The row id is the hash of the album url, so albums with equal urls get equal ids.
        super(album.getUrl().hashCode(),
                DividerItem.getDividerImage(),
                album.getPreview(),
                buildSubtitle(album),
                authorOf(album),
                "control_panel_photos.png", true, null, null, album.getModifiedTime());

        selectedPhoto = FacebookManager.getInstance().getPhoto(album.getTitle());
        label = "COMMAND:Open";

        this.album = album;
    }

    /**
     * Author of the picture stored under the album title. Null when no picture is found or its
     * author is empty.
     */
    private static String authorOf(PageRecord album)
    {
        final ItemInfo pic = FacebookManager.getInstance().getPhoto(album.getTitle());

        String url = null;
        if (pic instanceof ItemInfo)
        {
            url = pic.getAuthor();

            if (url instanceof String && url.length() == 0)
            {
                url = null;
            }
        }
        return url;
    }

    /**
     * Description alone until the picture is known. Then a second line holds the count taken from
     * getCreatedTime. A count of 1 uses the singular string. Any other value, including 0, fills
     * "(N pictures)", e.g. 3 gives the argument "3".
     */
    private static String buildSubtitle(PageRecord album)
    {
        String shortDesc;
        final ItemInfo pic = FacebookManager.getInstance().getPhoto(album.getTitle());

        shortDesc = album.getDescription();

        if (pic instanceof ItemInfo)
        {
            long numPhotos = album.getCreatedTime();
            if (numPhotos == 1)
            {
                shortDesc += "\n" + Localizer.getInstance().getString("(1 picture)");
            }
            else
            {
                shortDesc += "\n" + Localizer.getInstance().getStringWithArg("(N pictures)", Long.toString(numPhotos));
            }
        }
        return shortDesc;
    }

    public final String getArrowImage()
    {
        return album.getUrl();
    }

    public final void notifyResourceAvailable(Object payload)
    {
        // Picks the first cached picture whose id equals the album title, and refreshes the
        // selected url and subtitle from it. The superclass still gets every payload.
        if (payload instanceof CachedResource)
        {
            final CachedResource rle = (CachedResource) payload;


            final Enumeration objects = rle.getCache().values();


            while (objects.hasMoreElements())
            {
                final ItemInfo pic = (ItemInfo) objects.nextElement();

                if (pic.getId().equals(album.getTitle()))
                {
                    selectedPhoto = pic;
                    selectedUrl = selectedPhoto.getAuthor();
                    subtitle = buildSubtitle(album);
                    break;
                }
            }

        }

        super.notifyResourceAvailable(payload);
    }

    protected final Image adjustImage(Image image)
    {
        // Images wider than 50 px are halved in both sides, e.g. 120x80 becomes 60x40. Narrower
        // ones are returned as is.
        if (image.getWidth() > 50)
        {
            return ImageUtil.scaleImage(image, image.getWidth() / 2, image.getHeight() / 2);
        }
        else
        {
            return image;
        }
    }

    public final void onActivate()
    {
        CarouselController carousel = new CarouselController("bar.png", album.getPreview(), album.getUrl());
        GameScreen.postViewEvent(carousel, -1);
    }
}
