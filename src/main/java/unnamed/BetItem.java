/*
 * A list row for one bet. The constructor parses a delimited record into a title with two side
 * values and a color-marked text. paint draws that title over a bet line. Text carrying 'ĉ' color
 * markers is kept raw for the plain look and stripped by setRawText and setBetText for the
 * highlighted look. When the title is wider than the space left of the tick column, update starts
 * a marquee after a delay, driven by the elapsed time it is given, and setFocused resets it. The
 * chosen value and code stay set until resetBet restores the unset state.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppConfig;
import sms.ScreenManager;

public class BetItem extends Widget
{
  /**
   * Width reserved at the right for the tick column; paint clips the text short of it.
   */
  protected int iconWidth = 0;
  /**
   * Delay before a long title begins to scroll, in the units passed to update; setFocused(false)
   * refills delayTimer with it.
   */
  private int initialDelay = 1000;
  private int delayTimer = initialDelay;
  /**
   * True while the marquee runs. This is separate from the widget's isSelected, which drives the
   * highlight.
   */
  protected boolean selected = false;
  /**
   * Positions of the two title copies that leapfrog during the marquee; each one wraps behind the
   * other once it has fully left on the left.
   */
  protected int scrollX = padding;
  protected int scrollXMax = 0;
  private int stepInterval = 10;
  /**
   * Set to -textWidth when the marquee starts; a copy whose x drops below it has scrolled out of
   * sight.
   */
  private int scrollLimit = 0;
  private int stepTimer = stepInterval;
  protected int textWidth;
  protected int availableWidth;
  private static int scrollGap = 50;
  protected BitmapFont largeFont = ScreenManager.getFont("/Large.fnt");
  protected BitmapFont mediumFont = ScreenManager.getFont("/Medium.fnt");
  private String[] sections;
  protected String displayText = "";
  /**
   * betText keeps the color markers; displayBet holds the same text with them stripped.
   */
  private String betText = "Cược: ?";
  protected String displayBet = "Cược: ?";
  protected Image tickImage = ScreenManager.getImage("/tick.png");
  protected String titleText = "";
  private String rawText = "";
  private String statusText = "";
  private String[] leftParts = null;
  private String[] rightParts = null;
  private String selectedValue = "";
  /**
   * "-1" means no choice has been made; resetBet puts it back.
   */
  private String selectedCode = "-1";

  public BetItem()
  {
  }

  public BetItem(String data)
  {
    // Field 0 is the row text, field 1 the title and field 2 the two sides separated by 'ç', each
    // side split by '¿'; a record with fewer than three fields or two sections throws here.
    String[] fields = MessageParser.split(data, "¡", false);
    // The row height: one large line, one medium line, plus 12 px.
    this.height = (largeFont.getHeight() + mediumFont.getHeight() + 12);
    setText(fields[0]);
    this.sections = MessageParser.split(fields[2], "ç", false);
    this.leftParts = MessageParser.split(this.sections[0], "¿", false);
    this.rightParts = MessageParser.split(this.sections[1], "¿", false);
    String leftValue = "";
    String rightValue = "";
    // If the left side lacks a third part, both values stay empty, because the right is read after
    // it; if only the right lacks one, the left value is kept.
    try
    {
      leftValue = this.leftParts[2];
      rightValue = this.rightParts[2];
    }
    catch (Exception e)
    {
    }
    this.titleText = (fields[1] + " (" + leftValue + "/" + rightValue + ")");
    // Same wording as titleText, with the name marked black and the bracket part grey; each marker
    // is 'ĉ' plus six color characters, which setRawText strips back to titleText.
    setRawText("ĉ000000" + fields[1] + 'ĉ' + "666666" + " (" + leftValue + "/" + rightValue + ")");
    this.iconWidth = (this.tickImage.getWidth() + 10);
    // Canvases narrower than 176 px give the tick column only 2 px of spacing instead of 10.
    if (((Displayable)ScreenManager.getCanvas()).getWidth() < 176)
      this.iconWidth = (this.tickImage.getWidth() + 2);
    this.availableWidth = (this.width - padding - this.iconWidth);
    // Measured on the marked text; update compares it with availableWidth to decide whether to
    // scroll.
    this.textWidth = this.font.measureWidth(this.rawText, 'ĉ', (byte)7);
  }

  public String getSelectedValue()
  {
    return this.selectedValue;
  }

  public final void setSelectedValue(String value)
  {
    this.selectedValue = value;
  }

  public final String getSelectedCode()
  {
    return this.selectedCode;
  }

  public final void setSelectedCode(String code)
  {
    this.selectedCode = code;
  }

  public final void resetBet()
  {
    // Rebuilds rawText in the constructor's layout, without the leading black marker: the space
    // before '(' is cut from the name and added back after the grey marker. For example, "A (1/2)"
    // becomes "A" + 'ĉ' + "666666 (1/2)". This needs titleText to contain '('.
    int i = this.titleText.indexOf("(");
    setRawText(this.titleText.substring(0, i - 1) + 'ĉ' + "666666 " + this.titleText.substring(i));
    setBetText("Cược: ?");
    setHasFocus(false);
    this.selectedCode = "-1";
    this.selectedValue = "";
  }

  public final String getTitle()
  {
    return this.titleText;
  }

  public final String[] getLeftParts()
  {
    return this.leftParts;
  }

  public final String[] getRightParts()
  {
    return this.rightParts;
  }

  public final String getRawText()
  {
    return this.rawText;
  }

  public void setHasFocus(boolean selectable)
  {
    super.setHasFocus(selectable);
    // Losing focus also clears the status text.
    if (!selectable)
      this.statusText = "";
  }

  public final String getStatusText()
  {
    return this.statusText;
  }

  public final void setStatusText(String text)
  {
    this.statusText = text;
  }

  public final void setRawText(String text)
  {
    this.rawText = text;
    this.displayText = "";
    // Each 'ĉ' jumps seven places, to the first character after its six color characters, and that
    // character is copied; e.g. "ĉ000000Ab" gives "Ab". A marker must be followed by its six
    // characters and at least one more, or charAt throws.
    for (int i = 0; i < text.length(); i++)
    {
      if (text.charAt(i) == 'ĉ')
        i += 7;
      this.displayText = (this.displayText + text.charAt(i));
    }
  }

  public final String getBetText()
  {
    return this.betText;
  }

  public final void setBetText(String text)
  {
    this.betText = text;
    this.displayBet = "";
    // Strips markers the same way as setRawText; paint shows this stripped form only on a
    // highlighted row.
    for (int i = 0; i < text.length(); i++)
    {
      if (text.charAt(i) == 'ĉ')
        i += 7;
      this.displayBet = (this.displayBet + text.charAt(i));
    }
  }

  public final void update(int elapsed)
  {
    // Nothing moves until the delay has run out; only setFocused(false) refills delayTimer.
    this.delayTimer -= elapsed;
    if (this.delayTimer > 0)
      return;
    if (!this.selected)
    {
      // Only titles at least as wide as the free space scroll; for shorter ones this check repeats
      // on every later call.
      if (this.textWidth >= this.availableWidth)
      {
        this.selected = true;
        // The second copy starts scrollGap (50 px) after the end of the first.
        this.scrollLimit = (-this.textWidth);
        this.scrollXMax = (this.scrollX + this.textWidth + scrollGap);
      }
    }
    else
    {
      this.stepTimer -= elapsed;
      // stepTimer has to go below zero, so with elapsed 10 per call it reaches 0 and then -10, and
      // the text moves 2 px every second call.
      if (this.stepTimer < 0)
      {
        this.stepTimer = this.stepInterval;
        this.scrollX -= 2;
        this.scrollXMax -= 2;
        // Wrap example: textWidth 200 gives a limit of -200 and copies 250 px apart; the copy that
        // passes -200 is put 250 px after the other, so the loop has no seam.
        if (this.scrollX < this.scrollLimit)
          this.scrollX = (this.scrollXMax + this.textWidth + scrollGap);
        if (this.scrollXMax < this.scrollLimit)
          this.scrollXMax = (this.scrollX + this.textWidth + scrollGap);
        ScreenManager.getTopScreen().repaint();
      }
    }
  }

  public final void setFocused(boolean focused)
  {
    super.setFocused(focused);
    // A row that loses the focus also stops scrolling and waits the full delay again.
    if (!focused)
    {
      this.selected = false;
      this.delayTimer = this.initialDelay;
    }
    // Both copies go back to the start on any focus change, including gaining focus.
    this.scrollX = padding;
    this.scrollXMax = (this.scrollX + this.textWidth + scrollGap);
  }

  public final void paintOverlay(Graphics graphics)
  {
    // The highlight for a selected row is a two-tone fill split at half height, with two-pixel
    // edge lines at the top and bottom.
    if (isSelected())
    {
      graphics.setColor(4232153);
      graphics.fillRect(0, 0, this.width, this.height >> 1);
      graphics.setColor(3771602);
      graphics.fillRect(0, this.height >> 1, this.width, this.height >> 1);
      graphics.setColor(2321343);
      graphics.drawLine(0, 0, this.width, 0);
      graphics.setColor(6074341);
      graphics.drawLine(0, 1, this.width, 1);
      graphics.setColor(6074341);
      graphics.drawLine(0, this.height - 2, this.width, this.height - 2);
      graphics.setColor(2321343);
      graphics.drawLine(0, this.height - 1, this.width, this.height - 1);
    }
  }

  public void paint(Graphics graphics)
  {
    saveClip(graphics);
    // The clip is first limited to this row's height, then narrowed so text never covers the tick
    // column at the right.
    int i = graphics.getClipY() > 0 ? graphics.getClipY() : 0;
    int j = graphics.getClipHeight() >= this.height ? this.height : graphics.getClipHeight();
    graphics.setClip(0, i, this.width, j);
    paintOverlay(graphics);
    graphics.setClip(0, i, this.width - this.iconWidth, j);
    // While the marquee runs, the stripped title is drawn twice at the two scroll positions; a
    // highlighted row draws it once in white; otherwise the raw text with its markers goes to the
    // font in black.
    if (this.selected)
    {
      graphics.setColor(16777215);
      this.largeFont.drawString(graphics, this.displayText, this.scrollX, AppConfig.columnCount);
      this.largeFont.drawString(graphics, this.displayText, this.scrollXMax, AppConfig.columnCount);
    }
    else if (isSelected())
    {
      graphics.setColor(16777215);
      this.largeFont.drawString(graphics, this.displayText, padding, AppConfig.columnCount);
    }
    else
    {
      graphics.setColor(0);
      this.largeFont.drawString(graphics, this.rawText, padding, AppConfig.columnCount);
    }
    // The bet line sits 3 px under the large line: stripped and white when highlighted, raw and
    // grey otherwise.
    if (isSelected())
    {
      graphics.setColor(16777215);
      this.mediumFont.drawString(graphics, this.displayBet, padding, AppConfig.columnCount + this.largeFont.getHeight() + 3);
    }
    else
    {
      graphics.setColor(10066329);
      this.mediumFont.drawString(graphics, this.betText, padding, AppConfig.columnCount + this.largeFont.getHeight() + 3);
    }
    restoreClip(graphics);
    // Drawn after restoreClip, so the bottom separator spans the full width, outside the narrowed
    // clip.
    graphics.setColor(13421772);
    graphics.drawLine(0, this.height - 1, this.width, this.height - 1);
  }
}
