package unnamed;

/**
 * Gets the text typed into a text input or the phone's input box.
 */
public interface TextListener {
    void setInputText(String text);
}
