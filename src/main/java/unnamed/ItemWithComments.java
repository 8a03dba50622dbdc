package unnamed;

import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.util.Vector;

/**
 * Stories with their comments: either one story, its comments and a row to comment, or the wall
 * of one user. A wall may also be laid into another view, the own profile page. reload fetches
 * the data again; dispose rebuilds the rows from what is loaded.
 */
public class ItemWithComments extends ListView implements ResourceListener {
   /** Owner of the wall shown; 0 for a story. */
   private final long targetId;
   /** Story shown with its comments; null for a wall. */
   private final Story story;
   /** View the rows go to: this screen, or the own profile page. */
   private final ListView view;
   /** Rows added by the last build; the next build removes them. */
   private final Vector rows = new Vector();
   /** Comments of the story (Message), once loaded. */
   private Vector comments = null;
   /** Wall as last delivered. */
   private StoryTable wall = null;
   /** Wall laid into the own profile page. */
   private static ItemWithComments ownPage = null;

   /**
    * Screen of one story with its comments.
    */
   ItemWithComments(Story story, String title) {
      super(false, "blank_topbar.png", title);
      this.targetId = 0L;
      this.story = story;
      this.view = this;
      story.setScreen(this);
   }

   /**
    * Wall of targetId, shown in view, or in this screen when view is null.
    */
   ItemWithComments(ListView view, long targetId, String title) {
      super(false, "blank_topbar.png", title);
      this.targetId = targetId;
      this.story = null;
      this.view = view == null ? this : view;
   }

   /**
    * Row of a story: its author, message and wall owner. Null while the author is unknown.
    *
    * @param opened the row heads the story's own screen
    * @param showPhotos the first two photos of the story are shown under the text
    */
   static ListItem buildItem(Story story, boolean opened, boolean showPhotos) {
      FacebookManager manager = FacebookManager.getInstance();
      UserProfile author = manager.getUser(story.getActorId());
      if (author == null) {
         return null;
      }
      String detail = null;
      if (story.getTargetId() != 0L && story.getTargetId() != story.getActorId()) {
         UserProfile target = manager.getUser(story.getTargetId());
         if (target != null) {
            detail = target.getFullName();
         }
      }
      ProfileLinkItem row = new ProfileLinkItem(author.getFullName(), story.getCaption(), author.getPhotoUrl(), null, true, detail, story.getTimestamp(), story, opened, story, author);
      if (showPhotos && story.getChildCount() > 0) {
         row.setLeftAvatar((Photo) story.getChildren().elementAt(0));
         if (story.getChildCount() > 1) {
            row.setRightAvatar((Photo) story.getChildren().elementAt(1));
         }
      }
      return row;
   }

   /**
    * Lays the wall of userId into view, from the cache at once and again when it has loaded.
    *
    * @param own view is the own profile page rather than a wall screen
    */
   static void showWall(ListView view, long userId, boolean own) {
      ItemWithComments screen;
      if (!own) {
         screen = (ItemWithComments) view;
      } else {
         // One wall per page, so that a late answer to an earlier load replaces rows rather than
         // adding them twice.
         if (ownPage == null || ownPage.view != view || ownPage.targetId != userId) {
            ownPage = new ItemWithComments(view, userId, null);
         }
         screen = ownPage;
      }
      screen.dispose();
      screen.reload();
   }

   long getTargetId() {
      return this.targetId;
   }

   public Widget getCanvas() {
      ScrollBar scrollBar = new ScrollBar(Facebook.getCanvas().getViewManager());
      this.dispose();
      this.reload();
      return scrollBar;
   }

   /**
    * Requests the comments or the wall again; the rows are rebuilt when they arrive.
    */
   public void reload() {
      if (this.story != null) {
         FacebookManager.getInstance().loadComments(this.story.getFeedId(), this);
      } else {
         FacebookManager.getInstance().loadStream(this.targetId, this.targetId, null, this);
      }
   }

   /**
    * Comments (CommentList) and walls (StoryTable) are kept; these and the profiles of their
    * authors (UserTable) rebuild the rows.
    */
   public void notifyResourceAvailable(Object resource) {
      if (resource instanceof CommentList) {
         if (!((CommentList) resource).isSuccess()) {
            return;
         }
         this.comments = ((CommentList) resource).getItems();
         // The comments come again after a comment is added or removed: the loading shown then ends.
         Facebook.getCanvas().cancelLoader();
      } else if (resource instanceof StoryTable) {
         if (!((StoryTable) resource).isSuccess()) {
            return;
         }
         this.wall = (StoryTable) resource;
      } else if (!(resource instanceof UserTable)) {
         return;
      }
      this.dispose();
   }

   /**
    * Rebuilds the rows: the story, a row per comment and the comment row; or a row per story of
    * the wall, after the rows the view already had.
    */
   public void dispose() {
      FacebookManager manager = FacebookManager.getInstance();
      // Answers arrive on other threads; one build at a time keeps rows from doubling.
      synchronized (this.rows) {
         for (int i = 0; i < this.rows.size(); i++) {
            this.view.removeItem((ListItem) this.rows.elementAt(i));
         }
         this.rows.removeAllElements();
         if (this.story != null) {
            this.addRow(buildItem(this.story, true, true));
            if (this.comments != null) {
               for (int i = 0; i < this.comments.size(); i++) {
                  Message comment = (Message) this.comments.elementAt(i);
                  UserProfile author = manager.getUser(comment.getFrom());
                  this.addRow(new CommentItem(comment, this.story, this, author == null ? "" : author.getFullName(), comment.getText(), author == null ? null : author.getPhotoUrl(), "user_default_square.png", comment.getTime()));
               }
            }
            UserProfile user = manager.getCurrentUser();
            this.addRow(new CommentForm(this.story, this, user == null ? null : user.getPhotoUrl(), "user_default_square.png", null));
         } else {
            // The cache holds the latest wall, whoever loaded it; it is empty while a load runs.
            StoryTable entries = manager.getStream(this.targetId);
            if (entries == null) {
               entries = this.wall;
            }
            if (entries != null) {
               Vector posts = entries.getSortedEntries();
               for (int i = 0; i < posts.size(); i++) {
                  this.addRow(buildItem((Story) posts.elementAt(i), false, false));
               }
            }
         }
      }
      Facebook.getCanvas().relayoutRows();
   }

   private void addRow(ListItem row) {
      if (row != null) {
         this.view.addItem(row);
         this.rows.addElement(row);
      }
   }
}
