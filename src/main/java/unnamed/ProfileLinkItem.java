package unnamed;

import com.seltera.facebook.FacebookManager;

final class ProfileLinkItem extends StoryListItem {
    private final Story story;
    private final UserProfile user;

    ProfileLinkItem(String title, String subtitle, String icon, String text, boolean unusedFlag, String detail, long time, Story baseStory, boolean baseFlag, Story story, UserProfile user) {
        super(title, subtitle, icon, text, true, detail, time, baseStory, baseFlag);
        this.story = story;
        this.user = user;
    }

    public final String getCommandLabel() {
        // A story with children opens a carousel of the child titles. Otherwise activation opens a
        // profile built from the story's actor id.
        if (this.story.getChildCount() > 0) {
            return super.getCommandLabel();
        } else {
            // The current user's own profile gets an empty label, so no command is shown.
            return this.user.getUserId() != FacebookManager.getInstance().getCurrentUserId()?"Profile":"";
        }
    }

    public final void onActivate() {
        if (this.story.getChildCount() > 0) {
            CarouselController carousel;
            GameScreen.postViewEvent(carousel = new CarouselController("bar.png", this.getTitle(), null, this.story.getChildTitles()), -1);
        } else {
            ProfileItem profile;
            GameScreen.postViewEvent(profile = new ProfileItem(this.story.getActorId()), -1);
        }

    }
}
