package unnamed;

import com.seltera.facebook.Facebook;

/**
 * Update check after start-up. Unlike ManualUpdateCheck it keeps to the two-week window and shows
 * nothing when there is no update.
 */
public final class StartupUpdateCheck
implements Runnable {

    public final void run() {
        Widget currentScreen;
        if (UpdateService.getInstance().checkUpdate(true, false).hasPath()) {
            currentScreen = Facebook.getCanvas().activeScreen();
            // As in ManualUpdateCheck, the prompt is attached only when the active screen is a
            // CommandBar.
            if (currentScreen != null && currentScreen instanceof CommandBar) {
                CommandBar commandBar = (CommandBar)currentScreen;
                commandBar.setPopup(new UpgradePrompt("upgradeClient", "COMMAND:Upgrade", "COMMAND:Cancel", commandBar));
                Facebook.getCanvas().wakeRender();
            }
        }
    }
}
