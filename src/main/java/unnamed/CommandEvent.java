package unnamed;

/**
 * A chosen command. Owners compare getCommand() with their own SelectItem objects by identity.
 */
public class CommandEvent extends Placement {
    private SelectItem command = null;

    /**
     * source is not stored; only the command is kept.
     */
    public CommandEvent(Widget2 source, SelectItem command) {
        super(null, 1, 100);
        this.command = command;
    }

    public final SelectItem getCommand() {
        return this.command;
    }

    /** The chosen command, under the name the other version's screens use. */
    public final SelectItem getSource() {
        return this.command;
    }
}
