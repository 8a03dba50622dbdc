/*
 * Wraps a story row together with a second story and a user. The second story decides what
 * activation opens, and the user decides the command label.
 */
package unnamed;

import com.seltera.facebook.FacebookManager;

final class ProfileLinkItem extends StoryListItem {
    private final Story story;
    private final UserProfile user;

    ProfileLinkItem(String title, String subtitle, String pictureUrl, String actionImageUrl, boolean unusedFlag, String detail, long time, Story baseStory, boolean opened, Story story, UserProfile user) {
        // The superclass always receives true in place of the incoming flag.
        super(title, subtitle, pictureUrl, actionImageUrl, true, detail, time, baseStory, opened);
        this.story = story;
        this.user = user;
    }

    public final String getCommandLabel() {
        // A story with children opens a carousel of the child stories. Otherwise activation opens a
        // profile built from the story's actor id.
        if (this.story.getChildCount() > 0) {
            return super.getCommandLabel();
        } else {
            // With no children, the label is Profile for other users and empty for the current
            // user. Activation still opens the actor's profile in both cases.
            return this.user.getUserId() != FacebookManager.getInstance().getCurrentUserId()?"Profile":"";
        }
    }

    public final void onActivate() {
        if (this.story.getChildCount() > 0) {
            // The carousel takes this row's title.
            GameScreen.postViewEvent(new CarouselController("bar.png", this.getTitle(), null, this.story.getChildIds()), -1);
        } else {
            GameScreen.postViewEvent(new ProfileItem(this.story.getActorId()), -1);
        }

    }
}
