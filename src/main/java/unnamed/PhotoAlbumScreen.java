package unnamed;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.util.Vector;

/**
 * Albums of one user, one PhotoAlbumItem each. The own albums start with the rows to take a
 * picture and to upload from the gallery. The albums are loaded on a thread of their own.
 */
public final class PhotoAlbumScreen extends ListView implements Runnable {
   private final long userId;
   private final Object mutex = new Object();

   PhotoAlbumScreen(String title, long userId) {
      super(false, "blank_topbar.png", title);
      this.userId = userId;
   }

   /**
    * Opens the camera; albumId is the album the picture is meant for, or null.
    */
   static void openCamera(String albumId) {
      GameScreen.postViewEvent(new PhotoView("blank_topbar.png", albumId), -1);
   }

   public final Widget getCanvas() {
      ScrollBar scrollBar = new ScrollBar(Facebook.getCanvas().getViewManager());
      this.reset();
      if (this.userId == FacebookManager.getInstance().getCurrentUserId()) {
         this.addItem(new TakePhotoItem());
         this.addItem(new GalleryMenuItem());
      }
      new Thread(this).start();
      return scrollBar;
   }

   /**
    * Waits for the album list, then adds a row per album and asks for the covers not yet known.
    */
   public final void run() {
      FacebookManager manager = FacebookManager.getInstance();
      Facebook.getCanvas().showLoading();
      synchronized (this.mutex) {
         manager.loadAlbums(this.userId, new ResourceWaiter(this, this.mutex));
         try {
            this.mutex.wait(AppConfig.refreshTimeout);
         } catch (InterruptedException e) {
         }
      }
      AlbumList albums = manager.getAlbums(this.userId);
      if (albums != null) {
         Vector records = CollectionUtils.sort(CollectionUtils.toVector(albums.getEntries().elements()));
         for (int i = 0; i < records.size(); i++) {
            Album album = (Album) records.elementAt(i);
            PhotoAlbumItem item = new PhotoAlbumItem(album);
            this.addItem(item);
            if (album.getCoverPid() != null && manager.getPhoto(album.getCoverPid()) == null) {
               Vector cover = new Vector();
               cover.addElement(album.getCoverPid());
               manager.loadPhotos(cover, item);
            }
         }
      }
      Facebook.getCanvas().cancelLoader();
      Facebook.getCanvas().relayoutRows();
   }
}
