/*
 * Rebuilds one tab's list from a resource that has just arrived, choosing a branch by the
 * resource's class: friends for a UserTable, the profile page for a UserProfile, the news feed for
 * a StoryTable, and messages for a MailboxFolder. It does nothing when the owner has no view
 * manager. The id selected in the current view is recorded first and reselected at the end, so the
 * rebuild keeps the user's place. Any Throwable is caught and dropped, so a failure midway leaves
 * the list as far as it got and skips the reselect.
 */
package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;

import java.util.Enumeration;
import java.util.Vector;

final class ResourceUpdateTask
implements Runnable {

    private final Object resource;
    private final FacebookManager facebook;
    private final ListView friendsList;
    private final ListView profileList;
    private final ListView newsList;
    private final Localizer strings;
    private final ListView messagesList;
    /**
     * The screen whose lists are rebuilt; relayoutRows, showPage and cancelLoader are called on
     * it.
     */
    private final GameScreen owner;

    ResourceUpdateTask(GameScreen owner, Object resource, FacebookManager facebook, ListView friendsList, ListView profileList, ListView newsList, Localizer strings, ListView messagesList) {
        this.owner = owner;
        this.resource = resource;
        this.facebook = facebook;
        this.friendsList = friendsList;
        this.profileList = profileList;
        this.newsList = newsList;
        this.strings = strings;
        this.messagesList = messagesList;
    }

    /**
     * Names the task by the resource's class, for example FacebookCanvas-ResourceUpdated[class
     * unnamed.StoryTable].
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("FacebookCanvas-ResourceUpdated[");
        sb.append(this.resource.getClass()).append("]");
        return sb.toString();
    }

    public final void run() {
        try {
            TabBar tabBar = GameScreen.viewManagerOf(this.owner);
            if (tabBar == null) {
                return;
            }
            long selectedId = Facebook.getCanvas().currentView().getSelected().getId();
            if (this.resource instanceof UserTable) {
                Vector friends = this.facebook.getFriends();
                Enumeration friendEnum = friends.elements();
                // The rebuild resets the list, so the old index is saved first and restored
                // afterwards. The divider goes only after the last friend, so 3 friends give 4
                // rows and no friends give no divider.
                int lastSelectedIndex = this.friendsList.getSelectedIndex();
                this.friendsList.reset();
                while (friendEnum.hasMoreElements()) {
                    UserProfile friend = (UserProfile)friendEnum.nextElement();
                    ProfileMenu friendItem = new ProfileMenu(friend);
                    this.friendsList.addItem(friendItem);
                    if (friendEnum.hasMoreElements()) continue;
                    this.friendsList.addItem(new DividerItem());
                }
                this.friendsList.selectIndex(lastSelectedIndex);
                tabBar.submitSearch();
                // Here rows are laid out again only when tab 2 is selected; the mailbox branch
                // does the same for tab 3.
                if (tabBar.getSelectedIndex() == 2) {
                    this.owner.relayoutRows();
                }
            } else if (this.resource instanceof UserProfile && !GameScreen.active) {
                // A profile is shown only while GameScreen.active is false. The flag is set before
                // showPage, so later profiles are ignored until the flag is cleared.
                GameScreen.active = true;
                this.profileList.reset();
                this.owner.showPage((UserProfile)this.resource, this.profileList);
            } else if (this.resource instanceof StoryTable) {
                StoryTable newsfeed = (StoryTable)this.resource;
                Vector posts = newsfeed.getSortedEntries();
                ListItem lastSelectedItem = this.newsList.getSelected();
                Story lastSelectedPost = null;
                this.newsList.reset();
                // Feed order is friend requests, then pokes, then posts. Request ids are strings
                // parsed as long, and a non-numeric id throws into the outer catch, which ends the
                // whole update. Requesters not known locally are skipped.
                Vector requestIds = this.facebook.getNotifications().getFriendRequestIds();
                Enumeration requestEnum = requestIds.elements();
                while (requestEnum.hasMoreElements()) {
                    long requesterId = Long.parseLong((String)requestEnum.nextElement());
                    UserProfile sender = this.facebook.getUser(requesterId);
                    if (sender == null) continue;
                    FriendPlusEntry requestItem = new FriendPlusEntry(this.strings.getString("friendRequestParagraphTitle"), sender.getFullName(), sender.getUserId(), sender.getPhotoUrl());
                    this.newsList.addItem(requestItem);
                }
                PokeList pokes = this.facebook.getPokes();
                Enumeration pokeEnum = pokes.getEntries().elements();
                while (pokeEnum.hasMoreElements()) {
                    Poke poke = (Poke)pokeEnum.nextElement();
                    // The poke's uid is the sender's user id.
                    // Unknown senders are skipped.
                    UserProfile sender = this.facebook.getUser(poke.getUid());
                    if (sender == null) continue;
                    PokeOpenItem pokeOpenItem = new PokeOpenItem(this.strings.getString("pokeParagraphTitle"), sender.getFullName(), sender.getUserId(), sender.getPhotoUrl());
                    this.newsList.addItem(pokeOpenItem);
                }
                // The selected tab and the current view are checked under the tabBar lock, and a
                // comment view open on tab 0 is reloaded.
                synchronized (tabBar) {
                    ListView current;
                    if (tabBar.getSelectedIndex() == 0 && (current = this.owner.currentView()) instanceof ItemWithComments) {
                        ((ItemWithComments)current).reload();
                    }
                }
                Enumeration postEnum = posts.elements();
                while (postEnum.hasMoreElements()) {
                    Story post = (Story)postEnum.nextElement();
                    // Each post is marked dirty before its item is built. buildItem may return
                    // null, and such a post adds no row.
                    post.markDirty(true);
                    ListItem postItem = ItemWithComments.buildItem(post, false, false);
                    if (postItem != null) {
                        this.newsList.addItem(postItem);
                    }
                    if (!postEnum.hasMoreElements()) {
                        this.newsList.addItem(new DividerItem());
                    }
                    if (!post.equals(null)) continue;
                    lastSelectedPost = post;
                }
                // Selection is restored by the item held before the reset, not by index.
                this.newsList.selectItem(lastSelectedItem);
                if (lastSelectedPost == null) {
                    this.owner.relayoutRows();
                }
                this.owner.cancelLoader();
            } else if (this.resource instanceof MailboxFolder) {
                MailboxThread message;
                MailboxFolder folder = (MailboxFolder)this.resource;
                Vector messages = folder.getEntries();
                this.messagesList.reset();
                // The New message and Sent messages rows always come first, ahead of any threads,
                // and they are added even when the folder is empty.
                MessageMenuItem newMessageItem = new MessageMenuItem(Localizer.getInstance().getString("TITLE:New message"));
                this.messagesList.addItem(newMessageItem);
                MailMenuItem sentMessage = new MailMenuItem(Localizer.getInstance().getString("TITLE:Sent messages"));
                this.messagesList.addItem(sentMessage);
                Enumeration messageEnum = messages.elements();
                while (messageEnum.hasMoreElements()) {
                    message = (MailboxThread)messageEnum.nextElement();
                    NameValuePair pair = ConversationItem.describe(message, message.getSource().getId(), false, false);
                    // A positive unread value marks the message as new and gives it the new-message
                    // icon.
                    boolean fresh = message.getUnread() > 0L;
                    String iconFile = fresh ? "new_message.png" : null;
                    // Each row gets the thread, the name and value from ConversationItem.describe,
                    // the subject, the optional icon, the update time and the INBOX label.
                    ConversationItem item = new ConversationItem(message, pair.getName(), message.getSubject(), pair.getValue(), null, iconFile, null, message.getUpdatedTime(), "INBOX");
                    this.messagesList.addItem(item);
                    if (!messageEnum.hasMoreElements()) {
                        this.messagesList.addItem(new DividerItem());
                    }
                }
                if (tabBar.getSelectedIndex() == 3) {
                    this.owner.relayoutRows();
                }
            }
            // Reselects the id recorded at the start, in whatever view is current now.
            Facebook.getCanvas().currentView().selectById(selectedId);
            return;
        }
        catch (Throwable ex) {
        }
    }
}
