/*
 * Chat text input: a left soft key press that the base field leaves unhandled closes the field and
 * sends command 1 to its ChatScreen.
 */
package unnamed;

final class ChatTextField extends TextInputField {
    private final ChatScreen listener;

    ChatTextField(ChatScreen listener, String defaultText) {
        super(defaultText);
        this.listener = listener;
    }

    public final boolean handleKeyPress(int keyCode) {
        boolean handled;
        if (!(handled = super.handleKeyPress(keyCode)) && keyCode == KeyCodes.keySoftLeft) {
            close();
            listener.onCommand(1);
            return true;
        }
        return handled;
    }
}
