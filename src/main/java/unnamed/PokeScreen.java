package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

/**
 * Screen that contains one poke item that can be sent.
 */
public final class PokeScreen extends ListView {

	/**
	 * Id of the user that you can poke.
	 */
	private final long userId;

	public PokeScreen(String titleImage, long userId) {
		// The user for userId is looked up when the title is built and again in getCanvas.
		super(false, titleImage, Localizer.getInstance().getStringWithArg(
                "TITLE.(FIRSTNAME LASTNAME)- Poke",
				FacebookManager.getInstance().getUser(userId).getFullName()));
		this.userId = userId;
	}

	/**
	 * Each call builds a new scroll bar and one PokeItem from the user data current at that time.
	 */
	public final Widget getCanvas() {
    	final ScrollBar canvas = new ScrollBar(Facebook.getCanvas().getViewManager());

		// Runs on every call, before the new item is added.
		this.reset();

		final UserProfile user = FacebookManager.getInstance().getUser(userId);
		PokeItem pokeItem = new PokeItem(user.getFullName(), Localizer
				.getInstance().getStringWithArg("pokeMsg", user.getFirstName()),
				userId, user.getPhotoUrl());

		this.addItem(pokeItem);

		return canvas;
	}

}
