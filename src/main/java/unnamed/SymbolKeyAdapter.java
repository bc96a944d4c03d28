/*
 * Connects a symbol picker to a text field: each symbol the picker commits is inserted into the
 * field with insertChar.
 */
package unnamed;

final class SymbolKeyAdapter extends SymbolPicker {

	private final TextInputField target;

	SymbolKeyAdapter(final TextInputField chatView) {
		this.target = chatView;
	}

	@Override
	public final void commitChar(final char character) {
		this.target.insertChar(character);
	}
}
