/*
 * Shows the user's own profile as a list row and handles its menu commands. The constructor passes
 * the profile's id, name, status, photo and last-seen value to ListRow, and picks mobile.png when
 * a phone number exists or arrow.png otherwise. getCommandNames builds the menu, and onCommand
 * acts on Call, Send SMS and Match Contacts, returning false for any other command. onActivate
 * posts a ProfileItem view event for the same user id.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.io.ConnectionNotFoundException;

public final class ProfileMenu
  extends ListRow
  implements CommandHandler {

  /**
   * Shared base commands. The SMS and Call entries are added per instance only when a phone number
   * exists.
   */
  private static String[] menuCommands = {
    "COMMAND:Exit",
    "COMMAND:Logout",
    "COMMAND:About",
    "COMMAND:Reload",
    "COMMAND:Match Contacts",
    "COMMAND:Take photo",
    "COMMAND:Update status",
  };

  private String[] okCommands;

  private final UserProfile profile;
  
  public ProfileMenu(final UserProfile profile) {
    super(profile.getUserId(),
        DividerItem.getDividerImage(),
        profile.getFullName(),
        profile.getStatusText(),
        profile.getPhotoUrl(),
        "user_default_square.png",
        true,
        profile.getPhone() != null ?
            "mobile.png" : "arrow.png",
        null,
        profile.getLastSeen());
    this.profile = profile;
    centerImageVertically = true;
    label = "Profile";
    okCommands = new String[] { "COMMAND:OK" };
    setRightInset(2);
  }
  
  /**
   * Returns mobile.png only when a phone number exists, which matches the constructor's choice;
   * without a phone it returns null, although the row was built with arrow.png.
   */
  public final String getActionImageUrl() {
    if (profile.getPhone() != null) {
      return "mobile.png";
    }
    return null;
  }
  
  public final boolean onCommand(final String command) {
    if (command.equals("COMMAND:Call")) {
      try {
        // In MIDP, platformRequest returns true when the suite must exit before the call can be
        // placed, so the MIDlet is exited in that case.
        if (Facebook.getInstance().platformRequest(
            "tel:" + profile.getPhone())) {
          Facebook.getInstance().exitMIDlet(false);
        }
      } catch (ConnectionNotFoundException e) {
        e.printStackTrace();
      }
      // The command counts as handled even when platformRequest throws, because the exception is
      // only printed.
      return true;
    }
    
    if (command.equals("COMMAND:Send SMS")) {
      final ToMessageForm form = new ToMessageForm(profile.getPhone());
      Facebook.getInstance().switchDisplayable(null, form);
      return true;
    }

    if (command.equals("COMMAND:Match Contacts")) {
      final ContactMatcher matcher = ContactMatcher.getInstance();
      Facebook.getCanvas().showPopup(
          Localizer.getInstance().getString(
              "POPUP:matching"), Long.MAX_VALUE >> 1, Long.MAX_VALUE >> 1);
      // Matching runs on a new thread, so onCommand returns right after the popup is shown and
      // does not wait for the match to finish.
      final Thread t = new Thread(matcher);
      t.start();
      return true;
    }
    
    return false;
  }
  
  protected final void onActivate() {
    GameScreen.postViewEvent(new ProfileItem(profile.getUserId()), -1);
  }
  
  /**
   * A checkable row offers only OK. When a phone number exists a new array is built, so the shared
   * menuCommands stays unchanged.
   */
  public final String[] getCommandNames() {
    if (isCheckable()) {
      return okCommands;
    } else if (profile.getPhone() != null) {
      try {
        // With the seven base commands the new array has nine entries, with Send SMS at index 7
        // and Call at index 8.
        final String[] commandNames = new String[menuCommands.length + 2];
        System.arraycopy(menuCommands, 0, commandNames, 0, menuCommands.length);
        commandNames[menuCommands.length + 0] = "COMMAND:Send SMS";
        commandNames[menuCommands.length + 1] = "COMMAND:Call";
        return commandNames;
      } catch (Exception e) {
        e.printStackTrace();
        return menuCommands;
      }
    } else {
      return menuCommands;
    }
  }
  
  public final long getUserId() { return profile.getUserId(); }

}
