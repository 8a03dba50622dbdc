package unnamed;

/**
 * Row of a stream story: the author as title, the message as subtitle, the wall owner as detail
 * after the arrow, and the story time. "COMMAND:Comment" opens the story with its comments.
 */
abstract class StoryListItem extends ListRow implements AvatarRow, CommandHandler {
   private final Story base;

   /**
    * @param pictureUrl picture url of the author
    * @param actionImageUrl action image, or null
    * @param opened true when the row heads the story's own screen, which needs no Comment command
    */
   StoryListItem(String title, String subtitle, String pictureUrl, String actionImageUrl, boolean clickable, String detail, long time, Story base, boolean opened) {
      super(base.getFeedId().hashCode(), DividerItem.getDividerImage(), title, subtitle, pictureUrl, "user_default_square.png", clickable, actionImageUrl, null, time);
      this.base = base;
      this.label = "COMMAND:Open";
      this.setDetail(detail);
      this.setMultiLine(true);
      if (!opened) {
         String[] extended = new String[this.commands.length + 1];
         System.arraycopy(this.commands, 0, extended, 0, this.commands.length);
         extended[extended.length - 1] = "COMMAND:Comment";
         this.commands = extended;
      }
   }

   protected void onActivate() {
      this.open();
   }

   public boolean onCommand(String command) {
      if (command.equals("COMMAND:Comment")) {
         this.open();
         return true;
      }
      return false;
   }

   /**
    * Pushes the screen of the story with its comments.
    */
   private void open() {
      GameScreen.postViewEvent(new ItemWithComments(this.base, this.getTitle()), -1);
   }
}
