package unnamed;

import com.seltera.facebook.FacebookManager;

import java.util.Enumeration;

import javax.microedition.lcdui.Image;

public final class PhotoAlbumItem extends ListRow
{
    /**
     * Immutable album this row shows. Its cover photo id is the key for its picture.
     */
    private final Album album;

    private Photo selectedPhoto;

    public PhotoAlbumItem(Album album)
    {
        // The row id is the hash of the album id, so albums with equal ids get equal row ids.
        super(album.getAid().hashCode(),
                DividerItem.getDividerImage(),
                album.getName(),
                buildSubtitle(album),
                authorOf(album),
                "control_panel_photos.png", true, null, null, album.getModifiedTime());

        selectedPhoto = FacebookManager.getInstance().getPhoto(album.getCoverPid());
        label = "COMMAND:Open";

        this.album = album;
    }

    /**
     * Author of the picture stored under the album's cover photo id. Null when no picture is found
     * or its author is empty.
     */
    private static String authorOf(Album album)
    {
        final Photo pic = FacebookManager.getInstance().getPhoto(album.getCoverPid());

        String author = null;
        if (pic != null)
        {
            author = pic.getAuthor();

            if (author != null && author.length() == 0)
            {
                author = null;
            }
        }
        return author;
    }

    /**
     * Description alone until the picture is known. Then a second line holds the count taken from
     * getSize. A count of 1 uses the singular string. Any other value, including 0, fills
     * "(N pictures)", e.g. 3 gives the argument "3".
     */
    private static String buildSubtitle(Album album)
    {
        String shortDesc;
        final Photo pic = FacebookManager.getInstance().getPhoto(album.getCoverPid());

        shortDesc = album.getDescription();

        if (pic != null)
        {
            long numPhotos = album.getSize();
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

    public final String getAlbumId()
    {
        return album.getAid();
    }

    public final void notifyResourceAvailable(Object payload)
    {
        // Picks the first cached picture whose id equals the album's cover photo id, and refreshes
        // the picture url and subtitle from it. The superclass still gets every payload.
        if (payload instanceof PhotoCache)
        {
            final PhotoCache cache = (PhotoCache) payload;


            final Enumeration photos = cache.getCache().values();


            while (photos.hasMoreElements())
            {
                final Photo pic = (Photo) photos.nextElement();

                if (pic.getId().equals(album.getCoverPid()))
                {
                    selectedPhoto = pic;
                    pictureUrl = selectedPhoto.getAuthor();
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
        CarouselController carousel = new CarouselController("bar.png", album.getName(), album.getAid());
        GameScreen.postViewEvent(carousel, -1);
    }
}
