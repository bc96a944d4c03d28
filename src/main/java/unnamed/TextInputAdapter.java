/*
 * Connects an emoticon picker to a text field: each selected token is inserted into the field with
 * insertWord.
 */
package unnamed;

final class TextInputAdapter extends EmoticonPicker {

	private final TextInputField target;

	TextInputAdapter(final TextInputField chatView) {
		this.target = chatView;
	}

	@Override
	public final void onSelect(final String token) {
		this.target.insertWord(token);
	}
}
