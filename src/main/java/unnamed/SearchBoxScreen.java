/*
 * ScrollBar screen with a search box in the top bar. layOut creates two sprites, an active and an
 * inactive box, and inserts them into the canvas layers. drawAt shows one of them, and drawOverlay
 * writes the search text over the active box. changeSearchText and submitSearch feed runSearch,
 * which filters the current view's rows. All sprite reads and writes happen under this.lock, so
 * drawing never sees the sprites half set up or cleared by refresh. searchText is volatile because
 * it is read and written outside that lock.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SearchBoxScreen extends ScrollBar
{
    private Sprite searchBoxActive = null;
    private Sprite searchBoxInactive = null;
    private volatile String searchText = "";
    private int textWidthLimit;

    public SearchBoxScreen(Object parent)
    {
        super(parent);
    }

    /**
     * Both boxes sit 3 px from the right edge and 3 px from the top. The inactive image is loaded
     * through Resource.resourcePath, and the active one by its bare name.
     */
    public int layOut(int tags)
    {
        synchronized (this.lock)
        {
            int result = super.layOut(tags);
            Image searchBoxInactiveImage = Resource.loadImage(Resource.resourcePath("search_box_inactive.png"));
            this.searchBoxInactive = Widget.createSprite(searchBoxInactiveImage,
                                                         1,
                                                         0,
                                                         Facebook.getCanvas().getWidth() - searchBoxInactiveImage.getWidth() - 3,
                                                         3);
            // Both start hidden, and drawAt decides which one shows.
            this.searchBoxInactive.setVisible(false);
            Facebook.getCanvas().getLayers().insert(this.searchBoxInactive, 0);

            Image searchBoxImage = Resource.loadImage("search_box.png");
            this.searchBoxActive = Widget.createSprite(searchBoxImage,
                                                       1,
                                                       0,
                                                       Facebook.getCanvas().getWidth() - searchBoxImage.getWidth() - 3,
                                                       3);
            this.searchBoxActive.setVisible(false);
            Facebook.getCanvas().getLayers().insert(this.searchBoxActive, 1);

            // Text may use two thirds of the active box width, with integer division: width 120
            // gives 120 - 40 = 80, and width 100 gives 100 - 33 = 67.
            this.textWidthLimit = searchBoxImage.getWidth() - (searchBoxImage.getWidth() / 3);

            return result;
        }
    }

    public final boolean drawAt(Graphics g, int x, int y)
    {
        boolean result;
        synchronized (this.lock)
        {
            // Acts as a null check. The sprites are null until layOut runs and again after
            // refresh.
            if (this.searchBoxActive instanceof Object)
            {
                // The active box shows only while there is search text. Otherwise the inactive box
                // shows whenever isSearchEnabled is true.
                if (this.isSearchEnabled() && (this.getSearchText().length() > 0))
                {
                    this.searchBoxActive.setVisible(true);
                    this.searchBoxInactive.setVisible(false);
                }
                else
                {
                    this.searchBoxActive.setVisible(false);
                    this.searchBoxInactive.setVisible(this.isSearchEnabled());
                }
            }

            result = super.drawAt(g, x, y);
        }

        return result;
    }

    public final boolean drawOverlay(Graphics g, int x, int y)
    {
        synchronized (this.lock)
        {
            boolean result;
            if ((this.searchBoxActive instanceof Object) && this.searchBoxActive.isVisible())
            {
                g.setFont(normalFont);
                g.setColor(0x000000);
                // Text starts 10 px inside the box. Its y is half the sum of the box y, 4 and the
                // height gap: box y 3, height 30 and font height 16 give (3 + 4 + 14) >> 1 = 10.
                g.drawString(this.getSearchText(),
                             this.searchBoxActive.getX() + 10,
                             (this.searchBoxActive.getY() + 4 + (this.searchBoxActive.getHeight() - normalFont.getHeight())) >> 1,
                             Graphics.TOP | Graphics.LEFT);
            }

            // isSearchEnabled is true in this class, so the envelope appears only in subclasses
            // that return false. A failed image load just skips the envelope.
            if (!this.isSearchEnabled() && (FacebookManager.getInstance().getNotifications().getUnreadCount() > 0))
            {
                int envelopeX = Facebook.getCanvas().getWidth();
                Image envelope = null;

                try
                {
                    // The envelope image is loaded again on every overlay draw.
                    envelope = Resource.loadImage("envelope.png");
                }
                catch (Throwable e)
                {
                }

                if (envelope != null)
                {
                    // Drawn 28 px in from the right edge, 9 px from the top.
                    g.drawImage(envelope, envelopeX - 28, 9, Graphics.TOP | Graphics.LEFT);
                }
            }

            result = super.drawOverlay(g, x, y);

            return result;
        }
    }

    public boolean isSearchEnabled()
    {
        return true;
    }

    /**
     * Dropping the sprites makes both draw paths skip them until layOut runs again.
     */
    public void refresh()
    {
        synchronized (this.lock)
        {
            super.refresh();
            this.searchBoxActive = null;
            this.searchBoxInactive = null;
        }
    }

    /**
     * Text that is unchanged, or wider than textWidthLimit, is ignored and the old text stays:
     * with a limit of 80, a query measuring 85 px is dropped. Only an accepted change with submit
     * true filters the rows.
     */
    public final void changeSearchText(String query, boolean submit)
    {
        if (this.isSearchEnabled() && !query.equals(this.getSearchText()))
        {
            if (StringUtil.stringWidth(normalFont, query) <= this.textWidthLimit)
            {
                this.setSearchText(query);

                if (submit)
                {
                    this.runSearch();
                }
            }
        }
    }

    /**
     * Filters again with the current text, even when it has not changed.
     */
    public final void submitSearch()
    {
        if (this.isSearchEnabled())
        {
            this.runSearch();
        }
    }

    /**
     * drawOverlay and runSearch read the text through this method, so an override changes both
     * what is shown and what is filtered.
     */
    public String getSearchText()
    {
        return this.searchText;
    }

    public void setSearchText(String query)
    {
        this.searchText = query;
    }

    /**
     * Filters the current view by the text, then clears its selection (-1) and lays the rows out again.
     */
    private void runSearch()
    {
        GameScreen.filterItems(Facebook.getCanvas().currentView(), this.getSearchText());
        this.resetScroll(-1);
        Facebook.getCanvas().currentView().selectIndex(-1);
        Facebook.getCanvas().relayoutRows();
    }
}
