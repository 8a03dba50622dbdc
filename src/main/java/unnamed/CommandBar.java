package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A customized display widget that implements a command navigation bar.
 */
public class CommandBar extends Widget {

  /**
   * The normal font draws unselected menu rows. The bold font draws the command labels and the
   * highlighted row.
   */
  protected final Font normalFont;
  
  private Font boldFont;
  
  /** The current graphics object. */
  protected Graphics graphics = null;
  
  /** The bar sprite. */
  protected Sprite barSprite = null;
  
  /** The uncolored bar pixels. */
  private int[] barPixels = null;
  
  /** The semi-transparent blue line. */
  private int[] translucentPixels = null;
  
  /** The overlay sprite. */
  protected Sprite overlaySprite = null;
  
  /** The y-offset of the navigation bar. */
  protected int barOffsetY = 0;
  
  /** Whether the command menu is open. */
  private boolean menuOpen = false;
  
  /** The menu items. */
  private String[] menuItems = new String[0];
  
  /** The currently selected menu item. */
  private int selectedItem = 0;
  
  /** The left command title. */
  private volatile String leftLabel = "";
  
  /** The right command title. */
  private volatile String rightLabel = "";
  
  /** The center help text. */
  private volatile String centerLabel = "";
  
  /** The popup display. */
  private volatile ModalPrompt popup = null;
  
  /**
   * Creates a new command navigation bar instance.
   * @param lock the synchronization lock to use
   */
  public CommandBar(final Object lock) {
    super(lock);
    normalFont = Facebook.NORMAL_FONT;
    boldFont = Facebook.BOLD_FONT;
  }

  /**
   * Sets the offset where the bar is drawn.
   * @param y the given offset
   * @return the y-offset above the bar
   */
  public int layOut(final int y) {
    synchronized (lock) {
      final int retval = super.layOut(y); 
      // barOffsetY is the top of the overlay layer and the start of the space that getCanvasHeight
      // measures.
      barOffsetY = retval;
      
      final Image translucentImg = 
        Resource.loadImage("translucent_blue.png");
      translucentPixels = new int[translucentImg.getWidth()];
      // Only the first pixel row is read. It is used as a one-line stripe that is repeated to fill
      // menu rows, so each image must be at least as wide as the widest menu row.
      translucentImg.getRGB(translucentPixels, 0, 
          translucentImg.getWidth(), 0, 0, translucentImg.getWidth(), 1);
      
      final Image barImg = Resource.loadImage("bar.png");
      barPixels = new int[barImg.getWidth()];
      barImg.getRGB(barPixels, 0, barImg.getWidth(), 0, 0, 
          barImg.getWidth(), 1);
      barSprite = createSprite(barImg, 1, 0, 0, 0);
      // The bar is pinned to the bottom edge of the canvas.
      barSprite.setPosition(0, Facebook.getCanvas().getHeight() - barSprite.getHeight());
      
      return retval;
    }
  }
  
  public boolean drawAt(final Graphics g, final int width, final int top) {
    synchronized(lock) {
      ensureOverlay(top);
      return false;
    }
  }
  
  /**
   * Callers hold the lock. This runs once until refresh clears overlaySprite. Moving the bar to
   * the end of the layer list puts it behind the other layers, and copies then tile it across the
   * width. With a 40px bar on a 240px canvas, copies go at x=40, 80, 120, 160 and 200.
   */
  private final void ensureOverlay(final int top) {
    if (overlaySprite == null) {
      if (barSprite != null) {
        Facebook.getCanvas().getLayers().remove(barSprite);
        Facebook.getCanvas().getLayers().append(barSprite);
        for(int i = barSprite.getWidth(); 
            Facebook.getCanvas().getWidth() > i; i += barSprite.getWidth()) {
          final Sprite tile = new Sprite(barSprite);
          tile.setPosition(i, barSprite.getY());
          Facebook.getCanvas().getLayers().append(tile);
        }
      }
      
      // Create the canvas layer.
      final Image layerImg = Image.createImage(Facebook.getCanvas().getWidth(), 
          Facebook.getCanvas().getHeight() - top);
      overlaySprite = new Sprite(layerImg);
      overlaySprite.setPosition(0, barOffsetY);
      Facebook.getCanvas().getLayers().append(overlaySprite);
      setGraphics(layerImg.getGraphics());
      graphics = layerImg.getGraphics();
    }
  }
  
  public boolean drawOverlay(final Graphics g, final int width, final int top) {
    synchronized(lock) {
      ensureOverlay(top);
      if (barSprite != null) {
        // Labels come from the current view's selected item on every frame, so they follow the
        // selection without extra notification.
        final ListView view = Facebook.getCanvas().currentView();
        
        // If there is a currently selected item, retrieve its command(s).
        final ListItem selected = view.getSelected();
        if (selected != null) {
          centerLabel = selected.getCommandLabel();
          menuItems = selected.getCommandNames();
        }
        
        // Render buttons.
        g.setColor(0xffffff);
        g.setFont(boldFont);
        
        // Draw right button.
        final ModalPrompt modalPopup = popup;
        // While the menu is open the right label reads Cancel. A popup overrides both side labels
        // and hides the help text.
        rightLabel = menuOpen ? "COMMAND:Cancel" : view.getCommandLabel();
        if (modalPopup != null) {
          leftLabel = modalPopup.getLeftCommand();
          rightLabel = modalPopup.getRightCommand();
          centerLabel = ""; // remove help text
        }
        g.drawString(Localizer.getInstance().getString(rightLabel),
            Facebook.getCanvas().getWidth() - 1,
            Facebook.getCanvas().getHeight() - 1,
            Graphics.RIGHT|Graphics.BOTTOM);
  
        // Draw center label text.
        if (centerLabel.length() > 0 &&
            !menuOpen && !centerLabel.startsWith("*")) {
          g.drawString(Localizer.getInstance().getString(centerLabel),
              Facebook.getCanvas().getWidth() >> 1,
              Facebook.getCanvas().getHeight() - 1,
              Graphics.HCENTER|Graphics.BOTTOM);
        }
        
        // Draw left button.
        if (modalPopup != null) {
          modalPopup.draw(g, boldFont,
              barSprite.getHeight(), barSprite.getY() - 1, barPixels);
          
          // Draw text on top of the bar.
          g.drawString(Localizer.getInstance().getString(leftLabel),
              1, Facebook.getCanvas().getHeight() - 1,
              Graphics.LEFT|Graphics.BOTTOM);
        } else if (menuOpen && menuItems.length > 1) {
          // Rows stack upward from just above the bar, and row i has its bottom at y - i*h. With
          // h=16 and three items the rows fill 48px, with a 5px frame above them.
          final int y = barSprite.getY() - 1;
        
          final int x = 0;
          int rowHeight = normalFont.getHeight();
          final Localizer loc = Localizer.getInstance();
          int menuWidth = 0;
          for(int i = 0; i < menuItems.length; i++) {
            menuWidth = Math.max(menuWidth, boldFont.stringWidth(
                loc.getString(menuItems[i])));
          }
          // Adds 20px to the widest bold label: 10px text inset on the left and 10px on the right.
          menuWidth += 20;
          for(int i = 0; i < menuItems.length; i++) {
            final int[] stripe;
            if (i == selectedItem) {
              stripe = translucentPixels;
              g.setFont(boldFont);
              g.setColor(0x3B5998);
            } else {
              stripe = barPixels;
              g.setFont(normalFont);
              g.setColor(0xffffff);
            }
            // Each row is filled one line at a time from the single-pixel stripe, using
            // translucent blue for the selection and the bar colour otherwise.
            for(int line = 0; line < rowHeight; line++) {
              g.drawRGB(stripe, 0, menuWidth, x, y - ((i) * (rowHeight)) - line, menuWidth, 1, true);
            }
            g.drawString(loc.getString(menuItems[i]),
                x + 10, y - ((i) * (rowHeight)), Graphics.LEFT|Graphics.BOTTOM);
          }

          // Render "frame".
          for(int i = 0; i < 5; i++) {
            g.drawRGB(barPixels, 0, menuWidth, x, y - (menuItems.length * rowHeight) - i, menuWidth, 1, true);
          }
          
        } else if (menuItems.length > 0) {
          // Opening the menu needs more than one item. A single item becomes the left label
          // directly, and otherwise the label is Options.
          menuOpen = false;
          if (menuItems.length == 1) {
            leftLabel = menuItems[0];
          } else {
            leftLabel = "COMMAND:Options";
          }
          g.drawString(Localizer.getInstance().getString(leftLabel),
              1, Facebook.getCanvas().getHeight() - 1,
              Graphics.LEFT|Graphics.BOTTOM);
        }
      }
      return false;
    }
  }
  
  /**
   * Returns true only when a popup is shown and the label matches one of its commands; the left
   * command is checked first.
   */
  public final boolean handlePopupCommand(final String command) {
    final ModalPrompt modalPopup = popup;
    boolean retval = modalPopup != null;
    if (retval) {
      if (command.equals(leftLabel)) {
        modalPopup.onLeftCommand();
      } else if (retval = command.equals(rightLabel)) {
        modalPopup.onRightCommand();
      }
    }
    return retval;
  }
  
  /**
   * Sets the current graphics object.
   * @param g the current graphics object
   */
  public final void setGraphics(final Graphics g) {
    synchronized (lock) {
      graphics = g;
    }
  }
  
  /**
   * Returns the underlying graphics object. If uninitialized, this
   * method recreates the canvas for the navigation bar.
   * @return the graphics object
   */
  public final Graphics getGraphics() {
    // After refresh the graphics are gone, so a full-height overlay (top = 0) is rebuilt on demand.
    synchronized (lock) {
      if (graphics == null) {
        ensureOverlay(0);
      }
      return graphics;
    }
  }
  
  /**
   * Returns the current command title.
   * @return the current command
   */
  public final String getLeftLabel() {
    synchronized (lock) {
      // While the menu is open this returns the highlighted command, not the left label.
      return (menuOpen && menuItems.length > 0) ? menuItems[selectedItem] : leftLabel;
    }
  }
  
  /**
   * Returns the current right command title.
   * @return the current right command
   */
  public final String getRightLabel() {
    synchronized (lock) { return rightLabel; }
  }
  
  /**
   * Returns the current center command title.
   * @return the current center command
   */
  public final String getCenterLabel() {
    synchronized (lock) { return centerLabel; }
  }
  
  /**
   * Clears the bar and overlay state so the next layOut and draw rebuild them. menuItems and
   * selectedItem are kept.
   */
  public void refresh() {
    synchronized(lock) {
      barPixels = null;
      translucentPixels = null;
      barSprite = null;
      graphics = null;
      menuOpen = false;
      overlaySprite = null;
    }
  }
  
  /**
   * Opens or closes the command menu.
   * @param open <code>true</code> to open the command menu
   * @param selectLast <code>true</code> to select the last element
   */
  public final void setMenuOpen(final boolean open, final boolean selectLast) {
    // selectLast moves the selection even if the mode does not change. A re-render is requested
    // only when the mode flips.
    synchronized(lock) {
      // If option to select last item is true, select last item.
      if (selectLast && menuItems.length > 0)
        selectedItem = menuItems.length - 1;

      // Open or close the menu.
      if (open != menuOpen) {
        menuOpen = open;
        Facebook.getCanvas().wakeRender();
      }
    }
  }
  
  /**
   * Returns whether the command menu is open.
   * @return <code>true</code> if the command menu is open;
   * <code>false</code> otherwise
   */
  public final boolean isMenuOpen() {
    synchronized (lock) { return menuOpen; }
  }
  
  /**
   * Moves the selection up or down the menu items.
   * @param steps the steps to move
   */
  public final void moveMenuSelection(final int steps) {
    // menuItems must not be empty. Moving above the top wraps to the last item and moving past the
    // end wraps to the start; with 3 items, 2 + 1 becomes 0.
    synchronized(lock) {
      selectedItem += steps;
      if (selectedItem < 0)
        selectedItem = menuItems.length - 1;
      else
        selectedItem %= menuItems.length;
      Facebook.getCanvas().wakeRender();
    }
  }
  
  /**
   * Shows the exit confirmation popup if the canvas is shown.
   * @return <code>true</code> if the popup was shown; <code>false</code> otherwise
   */
  public final boolean confirmExit() {
    // Replaces any popup already attached, but only while the canvas is visible.
    final boolean shown = Facebook.getCanvas().isShown();
    if (shown) {
      popup = new ExitPrompt("Exit Facebook?", 
          "COMMAND:Exit", "COMMAND:Cancel", this);
      Facebook.getCanvas().wakeRender();
    }
    return shown;
  }
  
  public final void setPopup(final ModalPrompt popup) {
    this.popup = popup;
  }
  
  public final ModalPrompt getPopup() {
    return popup;
  }
  
  /**
   * The height between barOffsetY and the top of the bar. With a 320px canvas, offset 40 and a
   * 20px bar, this gives 260.
   */
  public final int getCanvasHeight() {
    synchronized (lock) {
      return (barSprite != null) ?
        Facebook.getCanvas().getHeight() - barOffsetY - barSprite.getHeight() :
          super.getCanvasHeight();
    }
  }
}
