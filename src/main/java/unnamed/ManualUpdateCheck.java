/*
 * Runs a user-requested update check. It closes the menu and shows the loader. If checkUpdate
 * finds a path and the active screen is a CommandBar, it replaces the loader with an upgrade
 * prompt; if there is no path, it shows the no_new_update popup instead.
 */
package unnamed;

import com.seltera.facebook.Facebook;

public final class ManualUpdateCheck
implements Runnable {

    public final void run() {
        Widget currentScreen;
        Facebook.getCanvas().setMenuOpen(false, false);
        Facebook.getCanvas().showLoading();
        if (UpdateService.getInstance().checkUpdate(true, true).hasPath()) {
            currentScreen = Facebook.getCanvas().activeScreen();
            if (currentScreen != null && currentScreen instanceof CommandBar) {
                Facebook.getCanvas().cancelLoader();
                CommandBar commandBar = (CommandBar)currentScreen;
                commandBar.setPopup(new UpgradePrompt("upgradeClient", "COMMAND:Upgrade", "COMMAND:Cancel", commandBar));
                Facebook.getCanvas().wakeRender();
            }
            return;
        }
        Localizer i18n = Localizer.getInstance();
        Facebook.getCanvas().showPopup(i18n.getString("no_new_update"), Integer.MAX_VALUE, 1000L);
    }
}
