package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tab bar widget for selecting the current active section.
 */
public final class TabBar extends SearchBoxScreen {

  /**
   * One sprite per tab, laid out left to right; this length sets the number of search texts and
   * the range that select wraps over.
   */
  private final Sprite[] tabSprites = new Sprite[4];

  private int selectedIndex = 0;

  private boolean[] enabledFlags;

  private String[] searchTexts = new String[tabSprites.length];
  
  public TabBar() {
    super(null);
    clear();
  }
  
  /**
   * Resets every tab's search text to an empty string; the constructor calls it so getSearchText
   * never returns null before a text is set.
   */
  public void clear() {    
    for(int i = 0; i < searchTexts.length; i++)
      searchTexts[i] = "";
  }

  /**
   * Each tab is inserted at layer index 0, which puts it in front of the background strip appended
   * beneath it. Returns the offset from super, taken below the tab row.
   */
  public int layOut(final int y) {
    synchronized(lock) {
      tabSprites[0] = Widget.createSprite("tab0.png", 2, 0, 0, y, true);
      final Image bgImg = Image.createImage(
          Facebook.getCanvas().getWidth(),
          tabSprites[0].getHeight());
      Facebook.getCanvas().getLayers().append(
          Widget.createSprite(bgImg, 1, 0, 0, y));
      Facebook.getCanvas().getLayers().insert(tabSprites[0], 0);
      // x grows by each tab's own width, so tabs of different widths sit edge to edge.
      int x = 0 + tabSprites[0].getWidth();
      tabSprites[1] = Widget.createSprite("tab1.png", 2, 0, x, y, true);
      Facebook.getCanvas().getLayers().insert(tabSprites[1], 0);
      x += tabSprites[1].getWidth();
      tabSprites[2] = Widget.createSprite("tab2.png", 2, 0, x, y, true);
      Facebook.getCanvas().getLayers().insert(tabSprites[2], 0);
      x += tabSprites[2].getWidth();
      tabSprites[3] = Widget.createSprite("tab3.png", 2, 0, x, y, true);
      Facebook.getCanvas().getLayers().insert(tabSprites[3], 0);

      // Fill the space to the right of the tabs.
      x += tabSprites[3].getWidth();
      // The filler starts where the last tab ends. With 60px tabs it starts at x=240, and on a
      // 320px canvas it is 80px wide.
      if (x < Facebook.getCanvas().getWidth()) {
        final Image extraBgImg = Image.createImage(
            Facebook.getCanvas().getWidth() - x,
            tabSprites[0].getHeight());
        final Graphics g = extraBgImg.getGraphics();
        g.setColor(0x3B5998);
        g.fillRect(0, 0, extraBgImg.getWidth(), extraBgImg.getHeight());
        final Sprite filler = new Sprite(extraBgImg);
        filler.setPosition(x, y);
        Facebook.getCanvas().getLayers().insert(filler, 0);
      }
      return super.layOut(y + tabSprites[3].getHeight());
    }
  }
  
  public void setEnabledFlags(final boolean[] flags) {
    enabledFlags = flags;
  }
  
  /**
   * Wraps only one step: -1 becomes the last tab and 4 becomes 0. Returns true if the selection
   * changed or an update was forced.
   */
  public boolean select(int index, final boolean forceUpdate) {
    synchronized(lock) {
      // Wrap the index around.
      if (index < 0)
        index = tabSprites.length - 1;
      else if (index > tabSprites.length - 1)
        index = 0;
      
      final boolean update = forceUpdate || selectedIndex != index;
      if (update) {
        selectedIndex = index;
        
        // The sprites are null until layOut runs and again after refresh, so frames are only
        // set when the sprites exist. Frame 1 marks the selected tab.
        if (tabSprites[0] != null) {
          for(int i = 0; i < tabSprites.length; i++) {
            tabSprites[i].setFrame(index == i ? 1 : 0);
          }
        }
        Facebook.getCanvas().relayoutRows();
      }
      return update;
    }
  }
  
  public int getSelectedIndex() {
    synchronized(lock) {
      return selectedIndex;
    }
  }
  
  /**
   * setEnabledFlags must already have supplied an array with an entry for every tab.
   */
  public boolean isSearchEnabled() {
    return enabledFlags[selectedIndex];
  }
  
  /**
   * The sprites are cleared so select skips frame updates until layOut rebuilds them.
   */
  public void refresh() {
    synchronized(lock) {
      super.refresh();
      for(int i = 0; i < tabSprites.length; i++)
        tabSprites[i] = null;
    }
  }

  public String getSearchText() {
    return searchTexts[selectedIndex];
  }

  /**
   * Stores text only for the current tab. getSearchText reads it back for that same tab.
   */
  public void setSearchText(final String searchText) {
    searchTexts[selectedIndex] = searchText;
  }

  public String getSearchText(int i) {    
    return searchTexts[i];
  }
}
