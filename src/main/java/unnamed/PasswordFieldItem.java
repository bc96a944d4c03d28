package unnamed;

/**
 * A login form row drawn in a given font (the user name and password rows of LoginScreen). With
 * the PASSWORD input type set, Row masks the value.
 */
final class PasswordFieldItem extends Row {
	PasswordFieldItem(String label, String value, BitmapFont font, MainScreen owner) {
		super(label, value, owner);
		if (font != null) {
			this.font = font;
		}
	}
}
