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
	 * @param helpText Help text of the item.
	 * @param triggerText Trigger text of the item.
	 * @param validator Validator for the input.
	 */
	public LoginField(final String label, final String helpText, final String triggerText, final CommandLabelProvider validator, final boolean collapeable,
			final boolean zoomable) {
        super(label, helpText, triggerText, validator, collapeable, zoomable, 1);

    }

	public final String[] getCommandNames() {
		return commands;
	}
}
