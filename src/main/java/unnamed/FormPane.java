package unnamed;

/**
 * The form of rows of a chat tab (login fields, check boxes, choices).
 */
public final class FormPane extends SelectableScrollPane {
    private final Dialog owner;

    public FormPane(Dialog owner) {
        super("form", owner);
        this.owner = owner;
    }

    /**
     * Opens the symbol strip for the selected text row; the chosen symbol is inserted there. The
     * strip is size pixels tall, in the middle of the form.
     */
    public final void openSymbolTable(int size) {
        MenuItem item = getSelected();
        if (item instanceof InputField2) {
            SymbolPicker picker = new CharInputListener((InputField2) item);
            picker.setBounds(x, y + ((height - size) >> 1), width, size);
            picker.show();
            owner.openOverlay(picker);
        }
    }
}
