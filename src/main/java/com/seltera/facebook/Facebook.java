package com.seltera.facebook;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.FacebookRequests;
import unnamed.GameScreen;
import unnamed.ImageScaleClient;
import unnamed.LoginForm;
import unnamed.RecordStoreManager;
import unnamed.WorkerPool;

/**
 * The MIDlet. The constructor publishes the instance before anything touches GameScreen or
 * Localizer, since both read it during class initialisation. run() is the session start-up that
 * follows a stored or a fresh login; results reach notifyResourceAvailable and fill the tabs.
 */
public final class Facebook extends MIDlet implements Runnable, ResourceListener {

   public static final Font NORMAL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   public static final Font BOLD_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   /**
    * Serialises large allocations (images, buffers) across threads.
    */
   public static final Object LARGE_MEMORY_MUTEX = new Object();
   /**
    * Free heap right after start-up, for the '#' diagnostics key.
    */
   public static long startupHeapFree;

   private static Facebook instance;
   private static volatile boolean active = false;
   private static Timer timer;
   private static GameScreen canvas;

   private Display display;
   private FacebookRequests networkManager;
   private boolean started = false;
   private boolean upgradePending = false;
   private boolean forceExit = false;

   public Facebook() {
      instance = this;
   }

   public static Facebook getInstance() {
      return instance;
   }

   public static GameScreen getCanvas() {
      return canvas;
   }

   /**
    * True from start-up until destroyApp; the render loop and timed events stop when it clears.
    */
   public static boolean isActive() {
      return active;
   }

   public static Timer getTimer() {
      return timer;
   }

   /**
    * Logs the failure; with show set, the message also pops up on the canvas.
    */
   public static void error(String msg, Throwable t, Object source, boolean show) {
      System.out.println("error: " + msg + " (" + source + ")");
      if (t != null) {
         t.printStackTrace();
      }
      if (show && canvas != null) {
         canvas.showPopup(msg, 6000L, 1000L);
      }
   }

   /**
    * Shown as a popup in debug mode; an empty message clears it.
    */
   public static void debugMessage(String msg) {
      if (AppConfig.debugMode && canvas != null) {
         System.out.println(msg);
         if (msg.length() == 0) {
            canvas.cancelLoader();
         } else {
            canvas.showPopup(msg, 10000L, 1000L);
         }
      }
   }

   protected void startApp() {
      if (started) {
         return;
      }
      started = true;
      active = true;
      timer = new Timer();
      System.gc();
      startupHeapFree = Runtime.getRuntime().freeMemory();
      display = Display.getDisplay(this);
      canvas = new GameScreen(display);
      display.setCurrent(canvas);
      display.callSerially(canvas);
      WorkerPool.getInstance().submit(new FontPreloader(this));
      ImageScaleClient.getInstance().start();
      networkManager = new FacebookRequests();
      networkManager.start();
      canvas.start();
      // With a stored session the views are reset and the session restored; the form otherwise.
      if (!LoginForm.tryAutoLogin()) {
         new Thread(this, "Login").start();
      }
   }

   protected void pauseApp() {
      networkManager.pause();
   }

   protected void destroyApp(boolean unconditional) {
      active = false;
      timer.cancel();
      canvas.dispose();
      networkManager.stop();
      WorkerPool.getInstance().stop();
      FacebookManager.getInstance().destroy();
   }

   /**
    * Session start-up: blocks until the profile, notifications, friends and feed have loaded.
    */
   public void run() {
      FacebookManager.getInstance().initialize(networkManager, this);
   }

   public void notifyResourceAvailable(Object data) {
      canvas.updateLists(data);
   }

   /**
    * With confirm, the exit prompt is shown first and its accept calls this again without.
    */
   public void exitMIDlet(boolean confirm) {
      if (confirm && canvas.activeScreen().confirmExit()) {
         return;
      }
      destroyApp(true);
      notifyDestroyed();
   }

   /**
    * A null next returns to the canvas.
    */
   public void switchDisplayable(final Alert alert, Displayable next) {
      if (next == null) {
         next = canvas;
      }
      if (alert != null) {
         // MicroEmulator shows an alert at once but queues a plain switch to the event thread, so
         // an alert could come before a switch asked for earlier, and the screen that switch
         // leaves would never be hidden (it keeps the keys). Queued too, the alert comes after.
         final Displayable after = next;
         display.callSerially(new Runnable() {
            public void run() {
               display.setCurrent(alert, after);
            }
         });
      } else {
         display.setCurrent(next);
      }
   }

   public void dispatchEventThread(Runnable r) {
      display.callSerially(r);
   }

   public void logout() {
      RecordStoreManager.getInstance().clearAll(false);
      FacebookManager.getInstance().reset();
      GameScreen.active = false;
      networkManager.setSession(null);
      LoginForm.tryAutoLogin();
   }

   public FacebookRequests getNetworkManager() {
      return networkManager;
   }

   public String getJadProperty(String key, String def) {
      String value = getAppProperty(key);
      return value != null ? value : def;
   }

   public boolean isUpgradePending() {
      return upgradePending;
   }

   public boolean isForceExit() {
      return forceExit;
   }
}
