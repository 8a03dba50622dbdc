package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen canvas that keeps one view stack per tab, four in all. Most changes to shared state
 * happen while holding the monitor of the TabBar in viewManager, so the render thread and key or
 * worker threads see a consistent stack.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    private LayerManager layers;
    private volatile ToastOverlay popup;
    private final RenderThread renderLoop;
    private KeyHandler keyHandler;
    private Vector[] viewStacks;
    private volatile RenderTask renderTask;
    private TabBar viewManager;
    private Widget overlay;
    private volatile boolean renderPending;
    private volatile boolean redrawNeeded;
    private volatile boolean visible;
    private volatile boolean transitioning;
    private volatile int slideOffset;
    private TextBox editorBox;
    public final static Command okCommand;
    public final static Command cancelCommand;
    public final static Command postCommand;
    private final String ellipsis;
    /**
     * The commands are built once and shared by every editor. OK and Post are of type OK and
     * Cancel of type BACK, all with priority 1.
     */
    public static volatile boolean active; static {
        active = false;
        okCommand = new Command(Localizer.getInstance().getString("COMMAND:OK"), Command.OK, 1);
        cancelCommand = new Command(Localizer.getInstance().getString("COMMAND:Cancel"), Command.BACK, 1);
        postCommand = new Command(Localizer.getInstance().getString("COMMAND:Post"), Command.OK, 1);
        
    }
    
    /**
     * The TextBox is created once here and reused by configureEditor().
     */
    public GameScreen(Display display) {

        // With false, key events still reach keyPressed() and the other key methods instead of
        // being suppressed.
        super(false);
        this.layers = new LayerManager();
        this.popup = null;
        this.renderLoop = new RenderThread(this);
        this.viewStacks = new Vector[4];
        this.renderTask = null;
        this.viewManager = new TabBar();
        this.overlay = null;
        this.renderPending = false;
        this.redrawNeeded = false;
        this.visible = false;
        this.transitioning = false;
        this.slideOffset = 0;
        this.editorBox = new TextBox(Localizer.getInstance().getString(
                "Editor"), "", 100, TextField.ANY);
        this.ellipsis = Localizer.getInstance().getString(
                "LINE_TRUNCATED_ELLIPSIS");
        this.editorBox.addCommand(GameScreen.okCommand);
        this.editorBox.addCommand(GameScreen.cancelCommand);
        // Full-screen mode is set before the size is read, so the orientation test below uses the
        // full-screen width and height.
        this.setFullScreenMode(true);
        // The key handler is chosen only here: LandscapeKeyHandler when width > height. Nothing
        // re-evaluates it if the size changes later.
        keyHandler = getWidth() > getHeight() ? (new LandscapeKeyHandler())
                : (new KeyHandler());
    }
    
    /**
     *  Crea las cuatro pilas de vistas con su vista raíz, configura las
     *  pestañas habilitadas e inicia el hilo de dibujo.
     */
    public final void start() {
        
        // Each stack's element 0 is its root and is never removed. A stack's index equals its tab
        // index, because currentView() looks it up through getSelectedIndex().
        for(int i = 0;i < 4;i++) {
            this.viewStacks[i] = new Vector();
            this.viewStacks[i].addElement(new ListView(true, "logo.png",
                    null));
            // The roots of tabs 1 to 3 start with placeholder rows. Tab 0's root starts empty.
            if(i > 0) {
                ((ListView)this.viewStacks[i].elementAt(0)).addItem(
                        new FixedHeightItem());
                ((ListView)this.viewStacks[i].elementAt(0)).addItem(
                        new LoadingPlaceholder());
            }
        }
        // Only tab 2 is enabled at start.
        this.viewManager.setEnabledFlags(new boolean[] {
                false,
                false,
                true,
                false });
        // The render thread starts last, after every stack holds a root. lastElement() on an empty
        // Vector would throw.
        this.renderLoop.start();
    }
    
    /**
     *  Libera los nodos de cada pila, excepto el nodo raíz.
     */
    public final void refreshViews() {
        
        // The disposed views stay in their Vectors; only popViews() removes entries. Null stacks,
        // before start() or after dispose(), are skipped.
        for(int i = 0;i < 4;i++) {
            Vector stack;
            if((stack = this.viewStacks[i]) != null) {
                boolean firstNode = true;
                Enumeration enumeration = stack.elements();
                while(enumeration.hasMoreElements()) {
                    ListView current = (ListView)enumeration
                            .nextElement();
                    if(firstNode) {
                        firstNode = false;
                        continue;
                    }
                    current.dispose();
                }
            }
        }
    }
    
    /**
     *  Regresa el nodo actual.
     *  @return ListView nodo actual.
     *  @see ListView
     */
    public final ListView currentView() {
        // This requires start() to have run. Before that the stacks are null.
        return (ListView)this.viewStacks[this.viewManager
                .getSelectedIndex()].lastElement();
    }
    
    /**
     *  Filtra los nodos según la entrada del usuario.
     *  @param view ListView los nodos.
     *  @see ListView
     *  @param key String la entrada.
     */
    public static void filterItems(ListView view, String key) {
        
        // The key is lowercased once and must not be null. Every item is set either enabled or
        // disabled, so a previous filter never lingers.
        Enumeration e = view.getItems().elements();
        key = key.toLowerCase();
        while(e.hasMoreElements()) {
            ListItem item;
            if((item = (ListItem)e.nextElement()).matchesFilter(key)) {
                item.setEnabled(true);
                continue;
            }
            item.setEnabled(false);
        }
    }
    
    /**
     *  Regresa el nodo raíz de la pila indicada.
     *  @param i int la pila indicada.
     *  @return ListView el nodo raíz.
     *  @see ListView
     */
    private ListView rootView(final int i) {
        return (ListView)this.viewStacks[i].firstElement();
    }
    
    /**
     *  Quita vistas de la pila indicada (0 a 3, si no la seleccionada) hasta
     *  dejar solo la raíz; con -3 quita únicamente la última.
     *  @param i int la pila seleccionada.
     *  @return boolean verdadero si había vistas que quitar.
     */
    private boolean popViews(final int i) {
        // This swallows any Throwable. The result keeps whatever value it had when the throw
        // happened.
        boolean result = false;
        try {
            final TabBar manager;
            if((manager = this.viewManager) instanceof TabBar) {
                synchronized(manager) {
                    int stackIndex;
                    switch(i) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            stackIndex = i;
                            break;
                        }
                        default: {
                            stackIndex = this.viewManager.getSelectedIndex();
                            break;
                        }
                    }
                    Vector stack = this.viewStacks[stackIndex];
                    this.currentView();
                    if(result = stack.size() > 1) {
                        // The render task stops and the title layers are cleared before views are
                        // removed, so nothing goes on drawing a view that is being popped.
                        this.reset();
                        Facebook.getCanvas().cancelLoader();
                        // The loop always removes at least one view, and it never removes the root
                        // because it checks size() > 1. With -3 it stops after one removal.
                        do {
                            stack.removeElement(stack.lastElement());
                        }while(i != -3 && stack.size() > 1);
                        // The old overlay is told it is leaving, refreshed and dropped. A new one is
                        // set only if a non-root view is still on top; at the root, activeScreen()
                        // falls back to the TabBar.
                        if(this.overlay instanceof Widget) {
                            this.overlay.onBack();
                            this.overlay.refresh();
                            this.overlay = null;
                        }
                        if(stack.size() > 1) {
                            this.overlay = ((ListView)stack.lastElement())
                                    .getCanvas();
                        }
                        // Clearing transitioning makes renderNext() rebuild the title for the new
                        // top view. The half-width slide then plays.
                        this.transitioning = false;
                        this.setSlide(1);
                    }
                }
                this.wakeRender();
            }
        }catch(Throwable t) {
        }
        return result;
    }
    
    /**
     *  Crea el sprite del título: el fondo, la imagen y el texto encima.
     *  @param bg Image la imagen de fondo.
     *  @param fg Sprite el sprite de la imagen.
     *  @param title String texto.
     *  @param rowHeight int sin uso.
     *  @param oneLine boolean alinea el texto a la izquierda.
     *  @return Sprite el sprite posicionado.
     */
    private Sprite makeTitleSprite(final Image bg, final Sprite fg,
            String title, final int rowHeight, boolean oneLine) {
        
        // The strip is full screen width and as tall as the image sprite.
        final Image image = Image.createImage(this.getWidth(), fg.getHeight());
        final Graphics g = image.getGraphics();
        final int[] leftColor = new int[1];
        final int[] topColor = new int[1];
        try {
            // One pixel is sampled from the top-right corner of bg and one from the bottom-left.
            // If getRGB throws, both stay 0, which gives a fill of 0 and full height.
            bg.getRGB(leftColor, 0, 1, bg.getWidth() - 1, 0, 1, 1);
            bg.getRGB(topColor, 0, 1, 0, bg.getHeight() - 1, 1, 1);
        }catch(Exception e) {
            e.printStackTrace();
        }
        g.setColor(leftColor[0]);
        // When the bottom-left pixel is -1 (opaque white), the last row is left unfilled. For
        // example, with fg 40 px tall, 39 rows are filled.
        g.fillRect(0, 0, this.getWidth(), fg.getHeight()
                - ((topColor[0] == -1) ? 1 : 0));
        fg.setPosition(0, 0);
        fg.paint(g);
        g.setColor(16777215);
        Font font;
        // The text fits in bold if it is narrower than width - 20. For example, on a 240 px screen
        // the limit is 220 px. Otherwise it falls back to the normal font, is truncated with the
        // ellipsis and is forced onto the left-aligned path.
        if(StringUtil.stringWidth(Facebook.BOLD_FONT, title) < this.getWidth() - 20) {
            font = Facebook.BOLD_FONT;
        }else {
            oneLine = true;
            font = Facebook.NORMAL_FONT;
            if(title != null && title.length() > 0) {
                title = StringUtil
                        .truncateToWidth(title, this.ellipsis, font,
                                this.getWidth() - 20);
            }
        }
        g.setFont(font);
        if(oneLine) {
            // The text starts at x = 20, the same 20 px reserved above.
            g.drawString(title, 20, (image.getHeight() - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }else {
            g.drawString(title, image.getWidth() / 2,
                    (image.getHeight() - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
        return Widget.createSprite(image, 1, 0, 0, 0);
    }
    
    /**
     *  Define el tipo de deslizamiento.
     *  @param direction int la dirección.
     *  <ul>
     *  <li>1: media pantalla</li>
     *  <li>2: media pantalla en sentido contrario</li>
     *  <li>otro: sin deslizamiento</li>
     *  </ul>
     */
    public final void setSlide(final int direction) {
        switch(direction) {
            case 1: {
                // renderNext() halves the offset every frame until it reaches 0. For example, a
                // width of 240 gives 120, 60, 30, 15, 7, 3, 1, 0.
                this.slideOffset = this.getWidth() >> 1;
                break;
            }
            case 2: {
                // The unary minus applies before the shift, so this is (-width) >> 1, which gives
                // -120 for 240. Arithmetic halving then goes -60 … -15, -8, -4, -2, -1, 0.
                this.slideOffset = -this.getWidth() >> 1;
                break;
            }
            default: {
                this.slideOffset = 0;
                break;
            }
        }
    }
    
    /**
     *  Dibuja la pantalla en el Canvas del dispositivo.
     *  @param g Graphics la capa de dibujo.
     *  @param x int sin uso.
     *  @param y int sin uso.
     *  @see Graphics
     *  @return boolean verdadero si hay que volver a dibujar.
     */
    private boolean paintFrame(final Graphics g, final int x, final int y) {
        final TabBar manager;
        if(!((manager = this.viewManager) instanceof TabBar)) {
            return false;
        }
        synchronized(manager) {
            // While sliding, only the layers are drawn, shifted left by slideOffset. The screen
            // widget and its overlay are drawn only once the offset is 0.
            final boolean noSlide = this.slideOffset == 0;
            boolean repaint = false;
            final Widget screen = this.activeScreen();
            if(noSlide) {
                repaint = screen.drawAt(g, 0, 0);
            }
            this.layers.paint(g, 0 - this.slideOffset, 0);
            if(noSlide) {
                repaint |= screen.drawOverlay(g, 0, 0);
            }
            if(this.popup instanceof ToastOverlay) {
                // A popup whose paint() returns false is dismissed. cancelLoader() re-enters this
                // same monitor, which Java allows.
                if(!this.popup.paint(g)) {
                    this.cancelLoader();
                }
            }
            return repaint;
        }
    }
    
    /**
     *  Cuando la Canvas es visible entonces está preparado para dibujar, puesto
     *  a punto para que pueda dibujarse definitivamente en el dispositivo.
     */
    protected final void showNotify() {
        // Any Throwable is swallowed, so a failure here leaves the canvas marked visible.
        try {
            super.showNotify();
            this.visible = true;
            this.setFullScreenMode(true);
            final TabBar manager;
            if((manager = this.viewManager) instanceof TabBar) {
                // The empty block only waits until no other thread holds the TabBar monitor before
                // the scheduling below runs.
                synchronized(manager) {
                }
                EventTask.schedule(1, 3000L, null);
                this.relayoutRows();
            }
        }catch(Throwable t) {
        }
    }
    
    /**
     *  Cuando la Canvas se oculta.
     */
    protected final void hideNotify() {
        super.hideNotify();
        this.visible = false;
    }

    /**
     *  Restablece el contenedor principal de nodos.
     *  @see ListView
     */
    public final void reset() {
        // This stops and drops the render task, empties the LayerManager, and clears transitioning
        // so that the next renderNext() rebuilds the title.
        final TabBar manager;
        if((manager = this.viewManager) instanceof TabBar) {
            synchronized(manager) {
                if(this.renderTask instanceof RenderTask) {
                    this.renderTask.stop();
                    this.renderTask = null;
                }
                while(this.layers.getSize() > 0) {
                    // Index 0 is always removed, because the remaining layers shift down after
                    // each removal.
                    this.layers.remove(this.layers.getLayerAt(0));
                }
                this.activeScreen().refresh();
                this.viewManager.refresh();
                this.transitioning = false;
            }
        }
    }
    
    public final void run() {
        // The splash is drawn only while Facebook.isActive(). Any failure, such as a missing
        // image, leaves the screen as it was.
        if(Facebook.isActive()) {
       	 try {           
                Image logo = Resource.loadImage("login_logo.png");
                Graphics g = getGraphics();
                // This is the same fill colour renderNext() uses beside login_logo.png.
                g.setColor(0x4b6eaa);
                g.fillRect(0, 0, getWidth(), getHeight());

                g.drawImage(logo, getWidth()/2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                flushGraphics();
        }catch(Throwable t) {

        }
      }
    }
    
    /**
     *  Cancela o Detiene la carga.
     */
    public final void cancelLoader() {
        // This dismisses the popup, not the renderTask. A repaint is requested only when
        // a popup was actually showing.
        final TabBar manager;
        if((manager = this.viewManager) instanceof TabBar) {
            synchronized(manager) {
                if(this.popup instanceof ToastOverlay) {
                    this.popup.cancel();
                    this.popup = null;
                    this.wakeRender();
                }
            }
        }
    }
    
    /**
     *  Comienza la carga.
     *  @param image String la imagen.
     *  @param text String el texto.
     *  @param x int eje de las abscisas.
     *  @param y int eje de las ordenadas.
     *  @param frameCount int número de cuadros de la imagen.
     *  @param frameDelay long pausa entre cuadros.
     *  @param expiry long caducidad.
     *  @param alarm long alarma.
     */
    private void startLoader(final String image, final String text, final int x,
            final int y, final int frameCount, final long frameDelay, final long expiry,
            final long alarm) {

        final TabBar manager;
        if((manager = this.viewManager) instanceof TabBar) {
            synchronized(manager) {
                // Any previous popup is cancelled first, so at most one is ever shown.
                this.cancelLoader();
                this.popup = new ToastOverlay(x, y, image, text, frameCount, frameDelay, expiry, alarm);
            }
        }
    }
    
    /**
     *  Carga un icono.
     */
    public final void showLoading() {
        // The alarm is Long.MAX_VALUE. Failures, such as a missing image, are swallowed.
        try {
            this.startLoader("loader.png", null, this.getWidth() / 2,
                    this.getHeight() / 2, 10, 100L, 120000L,
                    Long.MAX_VALUE);
        }catch(Throwable t) {
        }
    }
    
    /**
     *  Muestra un elemento de popup.
     *  @param text String el texto.
     *  @param expiry long la caducidad.
     *  @param alarm long la alarma.
     */
    public final void showPopup(final String text, final long expiry,
            final long alarm) {
        try {
            this.startLoader("popup.png", text, this.getWidth() / 2,
                    this.getHeight() / 2, 1, 1000L, expiry, alarm);
        }catch(Throwable t) {
        }
    }
    
    /**
     *  Despierta el proceso de dibujo.
     *
     */
    public final void wakeRender() {
        // This does nothing while hidden. If a render is already pending, it only sets
        // redrawNeeded, so repeated requests merge into one extra frame instead of queuing.
        if(this.visible) {
            if(this.renderPending) {
                this.redrawNeeded = true;
                return;
            }
            this.renderPending = true;
            // notifyAll() must hold the renderLoop monitor. This wakes any thread waiting on it.
            synchronized(this.renderLoop) {
                this.renderLoop.notifyAll();
            }
        }
    }
    
    /**
     * After this, viewManager is null. Methods that test it with instanceof return early or use a
     * throwaway TabBar. Those that use viewStacks or keyHandler directly, such as currentView()
     * and keyPressed(), throw.
     */
    public final void dispose() {
        Widget lock;
        // A second call locks a fresh TabBar that no other thread shares.
        if(!((lock = this.viewManager) instanceof TabBar)) {
            lock = new TabBar();
        }
        synchronized(lock) {
            if(this.overlay instanceof Widget) {
                this.overlay.refresh();
            }
            lock.refresh();
            this.overlay = null;
            this.viewManager = null;
            this.layers = null;
            this.editorBox = null;
            this.viewStacks = null;
            this.keyHandler = null;
        }
    }
    
    /**
     *  Tecla presionada
     *  @param keyCode int el código.
     */
    public final void keyPressed(final int keyCode) {
        // The popup's expiry is checked on every key press, before the key handler sees the key.
        // It is read once, as the render thread may drop it meanwhile.
        final ToastOverlay popup = this.popup;
        if(popup instanceof ToastOverlay) {
            popup.checkExpiry();
        }
        this.keyHandler.handleKeyPressed(keyCode, false);
    }
    
    /**
     *  Tecla Liberada
     *  @param keyCode int el código.
     */
    public final void keyReleased(final int keyCode) {
        this.keyHandler.handleKeyReleased(keyCode);
    }
    
    /**
     *  En tecla
     *  @param keyCode Integer la tecla.
     */
    public final void onKey(final Integer keyCode) {
        this.keyHandler.handleLongPress(keyCode);
    }
    
    /**
     *  Tecla Repetida
     *  @param keyCode int el código.
     */
    public final void keyRepeated(final int keyCode) {
        this.keyHandler.handleKeyPressed(keyCode, true);
    }
    
    public final boolean dispatchKey(final int direction) {
        final boolean repeat;
        // A repaint is requested only if the active screen can scroll in that direction.
        if(repeat = this.activeScreen().setScrollTarget(direction)) {
            this.wakeRender();
        }
        return repeat;
    }
    
    final void applyText(final String query, final boolean submit) {
        this.activeScreen().changeSearchText(query, submit);
    }
    
    /**
     * When the active screen isMenuOpen(), the amount goes unchanged to moveMenuSelection().
     * Otherwise the sign is inverted: scrollBy(3) calls alignBufferBottom() and then
     * moveCursor(-3), and scrollBy(0) calls alignBufferTop().
     */
    public final void scrollBy(int amount) {
        if(this.activeScreen().isMenuOpen()) {
            this.activeScreen().moveMenuSelection(amount);
            return;
        }
        amount = -amount;
        if(amount < 0) {
            this.activeScreen().alignBufferBottom();
        }else {
            this.activeScreen().alignBufferTop();
        }
        this.currentView().moveCursor(amount);
    }
    
    public final void updateLists(final Object resource) {
        // The roots are read on the calling thread, which requires start(). The task runs later
        // on WorkerPool, and it takes them in the order 2, 1, 0, 3.
        final ListView root2 = this.rootView(2);
        final ListView root0 = this.rootView(0);
        final ListView root1 = this.rootView(1);
        final ListView root3 = this.rootView(3);
        final FacebookManager manager = FacebookManager.getInstance();
        final Localizer localizer = Localizer.getInstance();
        final ResourceUpdateTask updateTask = new ResourceUpdateTask(this, resource, manager,
                root2, root1, root0, localizer, root3);
        WorkerPool.getInstance().submit(updateTask);
    }
    
    /**
     *  Lays every row of the current view out again and repaints it.
     */
    public final void relayoutRows() {
        final RenderTask renderTask = this.renderTask;
        if(renderTask instanceof RenderTask) {
            renderTask.relayout();
        }
    }
    
    /**
     *  Moves the row buffer to the given scroll offset and lays the rows out again.
     *  @param offset int the scroll offset.
     */
    public final void scrollRows(final int offset) {
        final RenderTask renderTask = this.renderTask;
        if(renderTask instanceof RenderTask) {
            renderTask.scrollTo(offset);
        }
    }
    
    /**
     *  Repaints the rows whose paint key changed.
     */
    public final void repaintRows() {
        final RenderTask renderTask = this.renderTask;
        if(renderTask instanceof RenderTask) {
            renderTask.repaint();
        }
    }
    
    public final void setMenuOpen(final boolean open, final boolean selectLast) {
        this.activeScreen().setMenuOpen(open, selectLast);
    }
    
    final boolean isMenuOpen() {
        return this.activeScreen().isMenuOpen();
    }
    
    final String getLeftLabel() {
        return this.activeScreen().getLeftLabel();
    }
    
    final String getRightLabel() {
        return this.activeScreen().getRightLabel();
    }
    
    final String getCenterLabel() {
        return this.activeScreen().getCenterLabel();
    }
    
    /**
     *  @return Widget la pantalla activa.
     */
    public final Widget activeScreen() {
        // This returns the overlay if there is one, otherwise the TabBar. After dispose() it
        // returns a new TabBar, so it never returns null.
        TabBar manager;
        if(!((manager = this.viewManager) instanceof TabBar)) {
            manager = new TabBar();
        }
        synchronized(manager) {
            return (Widget)((this.overlay instanceof Widget) ? this.overlay
                    : manager);
        }
    }
    
    /**
     * This never returns null. After dispose(), each call gives a new, unshared TabBar.
     */
    public final TabBar getViewManager() {
        TabBar manager;
        if(!((manager = this.viewManager) instanceof TabBar)) {
            manager = new TabBar();
        }
        synchronized(manager) {
            return manager;
        }
    }
    
    /**
     *  @return KeyHandler el manejador de las teclas.
     */
    public final KeyHandler getKeyHandler() {
        return this.keyHandler;
    }
    
    /**
     *  @return LayerManager Administrador de las capas.
     */
    public final LayerManager getLayers() {
        return this.layers;
    }
    
    /**
     *  Reinicia los nodos asociados.
     */
    public final void resetViews() {
        final TabBar manager;
        if((manager = this.viewManager) instanceof TabBar) {
            synchronized(manager) {
                // Each root is reset and each stack is popped back to its root. popViews()
                // re-enters this monitor. Tab 0 is selected afterwards.
                for(int i = 0;i < 4;i++) {
                    ((ListView)this.viewStacks[i].elementAt(0)).reset();
                    this.popViews(i);
                }
                manager.select(0, false);
                this.relayoutRows();
            }
        }
    }
    
    public static void postViewEvent(final ListView view, final int i) {
        WorkerPool.getInstance().submit(new ViewStackEvent(view, i));
    }
    
    public static void postEvent(final int i) {
        WorkerPool.getInstance().submit(new ViewStackEvent(i));
    }
    
    /**
     *  Configura Editor
     *  @param title El nombre del editor
     *  @param content El contenido del Editor
     *  @param password para texto oculto
     *  @param mail para una dirección de correo
     *  @param limit limite de texto
     *  @param command A un botón
     *  @return Editor
     */
    public final TextBox configureEditor(final String title, final String content,
            final boolean password, final boolean mail, final int limit,
            final Command command) {
        this.editorBox.setTitle(title);
        // The maximum size is set before the string. MIDP's setString throws
        // IllegalArgumentException if content is longer than limit.
        this.editorBox.setMaxSize(limit);
        // Password takes precedence over mail. The string comes after the constraints, so it is
        // shown masked or in clear by the new ones, not the last editor's.
        this.editorBox.setConstraints(password ? TextField.PASSWORD : 
        	mail ? TextField.EMAILADDR : TextField.ANY);
        this.editorBox.setString(content);
        this.editorBox
                .setInitialInputMode((password || mail) ? "UCB_BASIC_LATIN" : null);
        // Post and OK are removed before the given command is added, so only one of them remains.
        // Cancel stays from the constructor, and adding a command that is already present has no
        // effect.
        this.editorBox.removeCommand(postCommand);
        this.editorBox.removeCommand(okCommand);
        this.editorBox.addCommand(command);
        return this.editorBox;
    }
    
    /**
     * @return ListView el nodo raíz de la pila 2
     */
    public final ListView getOverlayView() {
        return this.rootView(2);
    }
    
    public final void openCurrentPage() {
        try {
            // A failure is swallowed and leaves tab 1's root unchanged.
            this.showPage(FacebookManager.getInstance().getCurrentUser(),
                    this.rootView(1));
        }catch(Exception e) {
        }
    }
    
    public final void showPage(final UserProfile userProfile, final ListView view) {
        
        // StatusForm and ControlPanel receive the same profile fields, and the form is linked to
        // the panel.
        StatusForm sf = new StatusForm(userProfile.getUserId(), userProfile
                .getFirstName(), userProfile.getLastName(), userProfile
                .getStatusText(), userProfile.getPhotoUrl(), userProfile
                .getLastSeen());
        ControlPanel cp = new ControlPanel(userProfile.getUserId(), userProfile
                .getFirstName(), userProfile.getLastName(), userProfile
                .getStatusText(), userProfile.getPhotoUrl(), userProfile
                .getLastSeen());
        sf.setControlPanel(cp);
        
        // After the view is cleared, the rows go in this order: status, control panel, divider.
        view.reset();
        view.addItem(sf);
        view.addItem(cp);
        view.addItem(new DividerItem());
        // The rows are laid out again only while tab 1 is selected.
        if(this.viewManager.getSelectedIndex() == 1) {
            this.relayoutRows();
        }
        ItemWithComments.showWall(view, userProfile.getUserId(), true);
    }
    
    /**
     * These static accessors give other classes access to private state and the render steps.
     */
    static TabBar viewManagerOf(final GameScreen canvas) {
        return canvas.viewManager;
    }
    
    static boolean isRenderPending(final GameScreen canvas) {
        return canvas.renderPending;
    }
    
    final static void renderNext(final GameScreen canvas) {
        final TabBar manager;
        // This does nothing while hidden or after dispose(). The visible check also covers
        // flushGraphics().
        if(canvas.visible && (manager = canvas.viewManager) instanceof TabBar) {
            synchronized(manager) {
                // The title is built once per view change. transitioning stays true until reset(),
                // popViews() or addView() clears it.
                if(canvas.transitioning) {
                }else {
                    // Going by the calls, getSubtitle() supplies the drawn text and getTitle()
                    // supplies the image file name. isLocked() selects left alignment.
                    final String title = canvas.currentView().getSubtitle();
                    final String imageName = canvas.currentView().getTitle();
                    final boolean locked = canvas.currentView().isLocked();
                    final TabBar tabs;
                    if((tabs = canvas.viewManager) instanceof TabBar) {
                        synchronized(tabs) {
                            final Widget currentView = canvas.activeScreen();
                            final int rowHeight = 0;
                            // reset() empties the layers before the new title sprites are
                            // appended.
                            canvas.reset();
                            canvas.transitioning = true;
                            int topOffset = rowHeight;
                            if(imageName instanceof String) {
                                final Image image = Resource.loadImage(imageName);
                                Sprite background = Widget.createSprite(image,
                                        1, 0, 0, 0);
                                if(title instanceof String
                                        && title.length() > 0) {
                                    background = canvas.makeTitleSprite(image,
                                            background, title, rowHeight,
                                            locked);
                                }
                                canvas.layers.append(background);
                                final int width = image.getWidth();
                                // The filler covers the width the image leaves uncovered, and only
                                // when no text was drawn. The text sprite already spans the full
                                // width.
                                if(canvas.getWidth() > width
                                        && (!(title instanceof String) || title
                                                .length() <= 0)) {
                                    final Image fillerImage = Image.createImage(
                                            canvas.getWidth() - width,
                                            background.getHeight());
                                    final Graphics fillerGraphics = fillerImage
                                            .getGraphics();
                                    if(imageName.equals("login_logo.png")) {
                                        fillerGraphics.setColor(0x4b6eaa);
                                    }else {
                                        fillerGraphics.setColor(0x3B5998);
                                    }
                                    fillerGraphics.fillRect(0, 0,
                                            fillerImage.getWidth(),
                                            fillerImage.getHeight());
                                    final Sprite filler;
                                    (filler = new Sprite(fillerImage))
                                            .setPosition(width, rowHeight);
                                    canvas.layers.append(filler);
                                }
                                // The content is aligned directly below the title strip. With no
                                // image it starts at 0.
                                topOffset += background.getHeight();
                            }
                            currentView.layOut(topOffset);
                            // When no overlay is showing, the current tab is selected again so it
                            // lays out under the new offset.
                            if(currentView == tabs) {
                                tabs.select(tabs.getSelectedIndex(), true);
                            }
                            final Graphics renderGraphics;
                            // Only a widget that supplies a Graphics gets a RenderTask thread. It
                            // is named "Render " plus the title text, or just "Render " with no
                            // text.
                            if((renderGraphics = currentView.getGraphics()) instanceof Graphics) {
                                canvas.renderTask = new RenderTask(currentView,
                                        tabs, renderGraphics);
                                final StringBuffer sb = new StringBuffer().append(
                                        "Render ");
                                String suffix;
                                if(title instanceof String) {
                                    suffix = title;
                                }else {
                                    suffix = "";
                                }
                                new Thread(canvas.renderTask, sb.append(suffix)
                                        .toString()).start();
                                canvas.relayoutRows();
                            }else {
                                canvas.wakeRender();
                            }
                        }
                    }
                }
                boolean redrawNeeded = canvas.redrawNeeded;
                // sliding is read before halving, so the frame in which the offset reaches 0 still
                // asks for one more redraw. That redraw draws the unshifted screen.
                final boolean sliding = canvas.slideOffset != 0;
                if(Math.abs(canvas.slideOffset) > 1) {
                    canvas.slideOffset >>= 1;
                }else {
                    canvas.slideOffset = 0;
                }
                // A redraw stays requested while the screen is sliding, while it is scrollable, or
                // while paintFrame() wants another frame.
                canvas.redrawNeeded = (redrawNeeded |= sliding);
                canvas.redrawNeeded |= canvas.activeScreen().stepScroll();
                canvas.redrawNeeded |= canvas.paintFrame(canvas.getGraphics(), 0, 0);
            }
            canvas.flushGraphics();
        }
    }
    
    static boolean setRenderPending(final GameScreen canvas, final boolean pending) {
        canvas.renderPending = pending;
        return pending;
    }
    
    static boolean isRedrawNeeded(final GameScreen canvas) {
        return canvas.redrawNeeded;
    }
    
    /**
     * value is ignored. The flag is always cleared, and the method always returns false.
     */
    static boolean clearRedrawNeeded(final GameScreen canvas, final boolean value) {
        canvas.redrawNeeded = false;
        return false;
    }
    
    static void addView(final GameScreen canvas, final ListView view) {
        // step records how far the method got, and it is reported if anything throws.
        int step = 0;
        try {
            final TabBar manager;
            if((manager = canvas.viewManager) instanceof TabBar) {
                synchronized(manager) {
                    ++step;
                    // reset() stops rendering and clears the title before the new view is pushed
                    // onto the selected tab's stack.
                    canvas.reset();
                    ++step;
                    canvas.viewStacks[manager.getSelectedIndex()]
                            .addElement(view);
                    ++step;
                    canvas.overlay = null;
                    ++step;
                    canvas.overlay = view.getCanvas();
                    ++step;
                    canvas.transitioning = false;
                    ++step;
                    // Direction 2 slides the opposite way to popViews()'s direction 1.
                    canvas.setSlide(2);
                    ++step;
                }
                ++step;
                canvas.wakeRender();
            }
        }catch(Throwable t) {
            Facebook.error("Can not add view " + step, t, view, true);
        }
    }
    
    static boolean popViewsOf(final GameScreen canvas, final int i) {
        return canvas.popViews(i);
    }
}
