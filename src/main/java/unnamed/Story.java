/*
 * Holds one feed story: its ids, caption, time, permissions, likes, comment count and attached
 * children. compareWith orders stories by timestamp and then by feedId. estimatedSize derives a
 * weight from the lengths of feedId and caption. matchesCurrentUser checks the story's ids against
 * the current user's id. ResourceUpdateTask sets the dirty flag before it builds a feed row, and
 * refresh disposes the ListView given to setScreen, if there is one.
 */
package unnamed;

import com.seltera.facebook.FacebookManager;

import java.util.Vector;

/**
 * A feed entry that is ordered by compareWith, and whose size in bytes (for cache budgets) comes
 * from estimatedSize().
 */
public final class Story
implements SizeEstimate, Ordered {

    private ListView screen = null;
    /**
     * feedId and caption start empty rather than null, because compareWith and estimatedSize call
     * methods on them; a null passed to a setter would make those methods throw.
     */
    private String feedId = "";
    private String caption = "";
    private long sourceId = 0;
    private long viewerId = 0;
    private long actorId = 0;
    private long targetId = 0;
    private long timestamp = 0;
    private boolean canPost = false;
    private boolean canRemove = false;
    private boolean canLike = true;
    private boolean userLikes = false;
    /**
     * Stored as a short, so setCommentCount accepts only values in short range; the getter widens
     * the value to int.
     */
    private short commentCount = 0;
    /**
     * Null until setChildren is called; getChildCount treats null as zero.
     */
    private Vector children = null;
    private Vector likerIds = null;
    private String url;
    private boolean dirty;

    public Story() {
    }

    public final void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setScreen(ListView screen) {
        this.screen = screen;
    }

    public final void refresh() {
        // Does nothing when no screen was set.
        if (this.screen != null) {
            this.screen.dispose();
        }
    }

    public final boolean userLikes() {
        return this.userLikes;
    }

    public final void setUserLikes(boolean userLikes) {
        this.userLikes = userLikes;
    }

    public final Vector getLikerIds() {
        return this.likerIds;
    }

    /**
     * The liker id vector is created on the first liker, so getLikerIds returns null until then.
     * Each id is stored as a Long.
     */
    public final void addLikerId(long likerId) {
        // Ids are not checked for duplicates, so adding the same liker twice stores it twice.
        if (this.likerIds == null) {
            this.likerIds = new Vector();
        }
        this.likerIds.addElement(new Long(likerId));
    }

    public final boolean canLike() {
        return this.canLike;
    }

    public final void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getActorId() {
        return this.actorId;
    }

    public final void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public final boolean canPost() {
        return this.canPost;
    }

    public final void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public final boolean canRemove() {
        return this.canRemove;
    }

    public final void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    public final int getCommentCount() {
        return this.commentCount;
    }

    public final void setCommentCount(short commentCount) {
        this.commentCount = commentCount;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final String getFeedId() {
        return this.feedId;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public final int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    public final Vector getChildren() {
        return this.children;
    }

    public final void setChildren(Vector children) {
        this.children = children;
    }

    /**
     * Every element of children must be a Photo. The result holds their ids in the same order.
     */
    public final Vector getChildIds() {
        // With children null, the count is 0 and the result is an empty vector; a non-Photo
        // element throws ClassCastException.
        Vector ids = new Vector(this.getChildCount());
        int count = this.getChildCount();
        for (int i = 0; i < count; ++i) {
            Photo photo = (Photo)this.children.elementAt(i);
            ids.addElement(photo.getId());
        }
        return ids;
    }

    public final int compareWith(Ordered other) {
        // other must be a Story, or the cast throws ClassCastException. Example: timestamps 200
        // and 100 give -1 for the 200 story and 1 for the other. Equal timestamps fall back to
        // feedId, so a against b gives -1 for a. Equal timestamp and feedId give 0.
        Story otherStory = (Story)other;
        long otherTimeStamp = otherStory.timestamp;
        String otherFeedId = otherStory.feedId;
        if (this.timestamp == otherTimeStamp && this.feedId.equals(otherFeedId)) {
            return 0;
        }
        if (this.timestamp != otherTimeStamp) {
            if (this.timestamp < otherTimeStamp) {
                return 1;
            }
            return -1;
        }
        if (this.feedId.compareTo(otherFeedId) > 0) {
            return 1;
        }
        return -1;
    }

    public final int estimatedSize() {
        // Each character counts as two, plus fixed amounts. Example: a feedId of 10 characters and
        // a caption of 20 give 104 + 20 + 40 + 40 + 8 = 212.
        return 104 + (this.feedId.length() << 1) + 40 + (this.caption.length() << 1) + 8;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getSourceId() {
        return this.sourceId;
    }

    public final void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public final long getViewerId() {
        return this.viewerId;
    }

    public final void setViewerId(long viewerId) {
        this.viewerId = viewerId;
    }

    public final long getTargetId() {
        return this.targetId;
    }

    public final void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    /**
     * True when the current user is the actor, the source or the target of the story.
     */
    public final boolean matchesCurrentUser() {
        FacebookManager manager = FacebookManager.getInstance();
        long currentUserId = manager.getCurrentUserId();
        // All ids default to 0, so a story whose ids were never set matches when the current user
        // id is also 0.
        if (currentUserId != this.actorId && currentUserId != this.sourceId && currentUserId != this.targetId) {
            return false;
        }
        return true;
    }
}
