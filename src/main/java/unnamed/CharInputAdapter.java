package unnamed;

/**
 * A character input which forwards every typed character to its target.
 */
final class CharInputAdapter extends CharInputBase {
    private final InputTarget target;
    
    CharInputAdapter(InputTarget target) {
        super();
        this.target = target;
    }

    /**
     * Each typed character goes straight to the target, with no buffering here.
     */
    public final void typeChar(char c) {
        target.acceptChar(c);
    }

}
