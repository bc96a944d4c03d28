/*
 * Holds a title and an optional array of option strings with a selected index, which starts at 0
 * when options are given and at -1 when they are null. setSelectedIndex ignores indexes outside
 * the array.
 */
package unnamed;

public final class SelectItem {
  public static byte STYLE_SINGLE = 1;
  public static byte STYLE_MULTI = 2;
  private String text = null;
  private String[] options = null;
  private int selectedIndex = -1;
  public int defaultIndex = -1;

  public SelectItem(String title, String[] options) {
    this.text = title;
    this.options = options;
    if (options != null) {
      selectedIndex = 0;
    }
  }

  public SelectItem(String title) {
    this(title, (String[]) null);
  }

  public final String getText() {
    return text;
  }

  public final void setText(String newText) {
    text = newText;
  }

  public final void setSelectedIndex(int index) {
    if (index >= 0 & index < options.length) {
      selectedIndex = index;
    }
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Requires options: with none, selectedIndex is -1 and options is null, so this throws.
   */
  public final String getSelectedOption() {
    return options[selectedIndex];
  }

  public final boolean hasOptions() {
    return (options != null) ? true : false;
  }

  public final int getOptionCount() {
    if (options != null) {
      return options.length;
    }
    return 0;
  }
}
