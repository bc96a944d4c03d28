/*
 * Passes each character the picker commits to the input field it was built with, through
 * insertChar.
 */
package unnamed;

final class CharInputListener extends SymbolPicker
{
  private final InputField2 inputField;

  CharInputListener(InputField2 inputField)
  {
    this.inputField = inputField;
  }

  public final void commitChar(char c)
  {
    this.inputField.insertChar(c);
  }
}
