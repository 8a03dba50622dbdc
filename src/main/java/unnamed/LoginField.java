package unnamed;

/**
 * Form item offering the login command.
 */
public final class LoginField extends TextInputItem {

	/**
	 * The single command offered. getCommandNames returns this array itself, so callers share it.
	 */
	private String[] commands = { "COMMAND:Login" };

	/**
	 * New field with given specifications.
	 * @param label Title of the item.
	 * @param text Initial text of the item.
	 * @param command Command of the item.
	 * @param owner Form that supplies the command label.
	 */
	public LoginField(final String label, final String text, final String command, final CommandLabelProvider owner, final boolean password,
			final boolean mail) {
        super(label, text, command, owner, password, mail, 1);

    }

	public final String[] getCommandNames() {
		return commands;
	}
}
