package unnamed;

import com.seltera.facebook.Facebook;

/**
 * Key handler for landscape (QWERTY) devices: printable keys are typed directly instead of by
 * multi-tap.
 */
final class LandscapeKeyHandler extends KeyHandler {

   protected final boolean handleCommandKey(final int keyCode) {
      if (keyCode >= ' ' && !Facebook.getCanvas().activeScreen().isBusy()) {
         appendChar((char) keyCode);
         return true;
      }
      return super.handleCommandKey(keyCode);
   }
}
