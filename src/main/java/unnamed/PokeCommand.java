/*
 * A top-bar Poke button for one user. activate sends the poke with this object as the listener and
 * shows a pending popup, and notifyResourceAvailable later shows the outcome.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

final class PokeCommand
extends TopBarButton
implements ResourceListener {

    /**
     * The id of the user to poke; it is used both to send the poke and to look up the name shown
     * in popups.
     */
    private long userId;

    PokeCommand(String icon, String title, long userId) {
        super(icon, title, "COMMAND:Poke");
        this.userId = userId;
    }

    final void activate(SectionedItem item) {
        FacebookManager manager = FacebookManager.getInstance();
        manager.sendPoke(this.userId, this);
        UserProfile user = manager.getUser(this.userId);
        // The pending popup appears only when the user is known locally; for a first name Sam, it
        // reads Poke Sam...
        if (user != null) {
            StringBuffer buf = new StringBuffer();
            buf.append("Poke ");
            buf.append(user.getFirstName());
            buf.append("...");
            String msg = buf.toString();
            Facebook.getCanvas().showPopup(msg, 6000L, 1000L);
        }
    }

    public final void notifyResourceAvailable(Object resource) {
        // Only PokeResult results are handled. The success path looks the user up again; a user no
        // longer known locally is left unnamed.
        if (resource instanceof PokeResult) {
            PokeResult result = (PokeResult)resource;
            FacebookManager manager = FacebookManager.getInstance();
            if (result.isSuccess()) {
                UserProfile user = manager.getUser(this.userId);
                // With the first name Sam, the popup reads You poked Sam; the space is added only
                // when a name exists.
                String firstName = user != null ? " " + user.getFirstName() : "";
                String msg = new StringBuffer().append("You poked").append(firstName).toString();
                Facebook.getCanvas().showPopup(msg, 6000L, 1000L);
            } else {
                ResponseError error = result.getError();
                Facebook.getCanvas().showPopup(error.getErrorMessage(), 6000L, 1000L);
            }
        }
    }
}
