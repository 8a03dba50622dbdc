package unnamed;

/**
 * Receives the command labels that the selected row itself does not handle.
 */
public interface CommandHandler {
   /**
    * @return true if the command was handled
    */
   boolean onCommand(String command);
}
