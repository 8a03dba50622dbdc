/*
 * Shows one mailbox thread as a list row and works out the name and photo shown for a
 * conversation's source. Activating the row opens a ThreadScreen for the thread. It then clears
 * the action image and restamps the row so it repaints. The static describe method resolves a
 * source id through FacebookManager according to its source type. For a user source with several
 * recipients, it joins their first names into one phrase, with the current user shown as the
 * localized "you".
 */
package unnamed;

import com.seltera.facebook.FacebookManager;
import java.util.Vector;

public final class ConversationItem extends ListRow {
    private final MailboxThread thread;
    private final String title;

    // The current user is shown as the localized "you" instead of the name.
    private static String nameFor(UserProfile user, long currentUserId) {
        String name;
        if (user.getUserId() != currentUserId) {
            name = user.getFullName();
        } else {
            name = Localizer.getInstance().getString("you");
        }

        return name;
    }

    /**
     * The row id is the thread id. The last argument is kept as the final argument of the
     * ThreadScreen that activation opens, and the row is drawn on a single line.
     */
    public ConversationItem(MailboxThread record, String primaryText, String secondaryText, String pictureUrl, String ignoredText, String actionImageUrl, String ignoredDetail, long time, String title) {
        super(record.getId(), DividerItem.getDividerImage(), primaryText, secondaryText, pictureUrl, null, true, actionImageUrl, null, time);
        this.thread = record;
        this.enableSubtitleSearch();
        this.label = "COMMAND:Open";
        this.centerImageVertically = true;
        this.title = title;
        this.setMultiLine(false);
    }

    public final void onActivate() {
        GameScreen.postViewEvent(new ThreadScreen("blank_topbar.png", this.getTitle(), this.thread, this.thread.getSubject(), this.title), -1);
        // After opening, the action image url is cleared and a fresh stamp repaints the row without
        // it.
        this.actionImageUrl = null;
        this.setStamp(SystemUtils.nextId());
    }

    // Builds the display name and photo URL for a conversation source.
    public static NameValuePair describe(MailboxThread record, long sourceId, boolean excludeSelf, boolean singleUser) {
        // The source type picks the lookup. Users are named from the record's entries, events
        // come from the events list and groups from the groups list. Any
        // other status, or a missing entry, returns an empty name and photo URL.
        SourceType status = FacebookManager.getInstance().getSourceType(sourceId);
        String name = "";
        String photoUrl = "";
        long currentUserId = FacebookManager.getInstance().getCurrentUserId();
        if (!SourceType.USER.equals(status) && !SourceType.USER_OTHER.equals(status)) {
            if (SourceType.EVENT.equals(status)) {
                EventItem event;
                // Events and groups are looked up by a Long key in their hashtables, so an unknown
                // id leaves the name and photo empty.
                if ((event = (EventItem)FacebookManager.getInstance().getEvents().getEvents().get(new Long(sourceId))) != null) {
                    name = event.getName();
                    photoUrl = event.getPicSmall();
                }
            } else if (SourceType.GROUP.equals(status)) {
                Group group;
                if ((group = (Group)FacebookManager.getInstance().getGroups().getGroups().get(new Long(sourceId))) != null) {
                    name = group.getName();
                    photoUrl = group.getPicSmall();
                }
            }
        } else {
            UserProfile user;
            Vector entries;
            // With singleUser the source id itself is looked up as a user, and the record's
            // recipients are not consulted.
            if (singleUser) {
                if ((user = FacebookManager.getInstance().getUser(sourceId)) != null) {
                    name = nameFor(user, currentUserId);
                    photoUrl = user.getPhotoUrl();
                }
            } else {
                entries = record.getRecipients();
                // The Long equal to the current user's id is removed before the entries are
                // counted, so the current user does not affect the one-or-many choice.
                if (excludeSelf) {
                    entries.removeElement(new Long(currentUserId));
                }

                // A single remaining recipient gets the full name through nameFor, not a first
                // name.
                if (entries.size() == 1) {
                    if ((user = FacebookManager.getInstance().getUser(((Long)entries.firstElement()).longValue())) != null) {
                        photoUrl = user.getPhotoUrl();
                        name = nameFor(user, currentUserId);
                    }
                } else {
                    // The separator after each name is " and " before the last entry, ", " between
                    // earlier ones and nothing after the last. For example, with A, B and C, i=0
                    // appends "A, ", i=1 (1+2==3) appends "B and " and i=2 appends "C", giving "A,
                    // B and C". A recipient whose lookup returns null adds neither a name nor a
                    // separator.
                    StringBuffer buffer = new StringBuffer();
                    int i = 0;

                    while(true) {
                        if (i < entries.size()) {
                            if ((user = FacebookManager.getInstance().getUser(((Long)entries.elementAt(i)).longValue())) != null) {
                                if (user.getUserId() != currentUserId) {
                                    buffer.append(user.getFirstName());
                                } else {
                                    buffer.append(Localizer.getInstance().getString("you"));
                                }

                                if (i + 2 == entries.size()) {
                                    buffer.append(" " + Localizer.getInstance().getString("and") + " ");
                                } else if (i + 1 != entries.size()) {
                                    buffer.append(", ");
                                }

                                // The photo comes from the first recipient found who is not the
                                // current user.
                                if ("".equals(photoUrl) && user.getUserId() != currentUserId) {
                                    photoUrl = user.getPhotoUrl();
                                }
                            }

                            ++i;
                            continue;
                        }

                        name = buffer.toString();
                        // If no other user supplied a photo, the current user's photo is used.
                        // This covers an empty entries list too, which yields an empty name.
                        if ("".equals(photoUrl)) {
                            photoUrl = FacebookManager.getInstance().getUser(currentUserId).getPhotoUrl();
                        }
                        break;
                    }
                }
            }
        }

        return new NameValuePair(name, photoUrl);
    }
}
