/*
 * Holds a label text fixed at construction; the public constructor passes no options, and only the
 * text is kept.
 */
package unnamed;

public final class TextLabel
{
  private String text = null;

  private TextLabel(String text, String[] options)
  {
    this.text = text;
  }

  public TextLabel(String text) {
    this(text, null);
  }

  public final String getText()
  {
    return this.text;
  }
}
