package unnamed;

/**
 * A character input which forwards every typed character to its target.
 */
final class CharInputAdapter extends SymbolPicker {
    private final InputField2 target;
    
    CharInputAdapter(InputField2 target) {
        super();
        this.target = target;
    }

    /**
     * Each typed character goes straight to the target, with no buffering here.
     */
    public final void commitChar(char c) {
        target.insertChar(c);
    }

}
