package unnamed;

public final class SendCommandItem
    extends TextInputItem {


    /**
     * Offered in place of the inherited commands, so only the send command is offered.
     */
    private String[] sendCommands = {
            "COMMAND:Send"
    };

    /**
     * SendCommandItem
     *
     * @param label String
     * @param id int
     */
    public SendCommandItem(String label, int id) {
        // Starts with empty text, with edit as its command.
        super(label,
              "",
              "COMMAND:Edit",
              null,
              false, false,
              id);
        this.setMaxLength(840);
    }

    /**
     * getCommandNames
     *
     * @return String[]
     */
    public final String[] getCommandNames() {
        return sendCommands;
    }
}
