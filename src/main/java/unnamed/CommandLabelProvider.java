package unnamed;

/**
 * Supplies the command label shown for its owner.
 */
public interface CommandLabelProvider {
   String getCommandLabel();
}
