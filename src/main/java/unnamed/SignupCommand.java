/*
 * A list row that, when activated, asks the platform to open the sign-up page. A failed request is
 * ignored.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Sign-up command
 */
public final class SignupCommand extends ListRow {
    public SignupCommand() {
        // Create item with unique ID
        super(SystemUtils.nextId(), DividerItem.getWhiteDividerImage(), "", Localizer.getInstance().getString("signup-text"), null,
                null, false, null, null, 0L);
        label = "COMMAND:Signup";
        commands = NO_ITEMS;
    }

    protected final void onActivate() {
        try {
            boolean mustExit = Facebook.getInstance().platformRequest("http://m.facebook.com/r.php");
            // Under MIDP, platformRequest returns true when the device can only serve the request
            // after the MIDlet exits, so the app exits here.
            if (mustExit)
                Facebook.getInstance().exitMIDlet(false);
        } catch (ConnectionNotFoundException ignore) {
        }
        return;
    }
}
