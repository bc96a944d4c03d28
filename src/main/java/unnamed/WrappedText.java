/*
 * One chat message: a title and text on a background colour, wrapped word by word to the owning
 * MessageBox's width, where a word listed in Emoticons is drawn as its image. computeHeight
 * measures the wrapped height once and caches it. paint repeats the same wrapping to draw, so the
 * two must keep the same rules. The constructor measures at once, so the chat screen's fonts must
 * be ready before a message is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class WrappedText
{
  private String title;
  private String text;
  private int cachedHeight;
  private int color;
  private MessageBox owner;
  
  public final String getTitle()
  {
    return this.title;
  }
  
  public WrappedText(MessageBox owner, String title, String text, int color)
  {
    this.owner = owner;
    this.title = title;
    this.text = text;
    // The height is measured before color is set; computeHeight does not read color.
    this.cachedHeight = computeHeight();
    this.color = color;
  }
  
  // Wraps the text word by word (emoticons included) to measure the height it needs
  public final int computeHeight()
  {
    // Zero means not yet measured. Every result includes the 4-pixel padding, so a cached height
    // is never zero.
    if (this.cachedHeight != 0) {
      return this.cachedHeight;
    }
    TextRenderer renderer = ChatMidlet.getInstance().screen.getFont();
    TextRenderer boldRenderer = ChatMidlet.getInstance().screen.getBoldFont();
    
    int height = 0;
    // A message with a sender starts its first line after "title ", as paint draws it.
    int width = this.title.length() > 0 ? renderer.stringWidth(this.title + " ") : 0;
    StringBuffer word = new StringBuffer();
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < this.text.length(); i++)
    {
      word.setLength(0);
      // The scan stops on a space, and the loop's own increment skips it; repeated spaces give
      // empty words, which are ignored.
      while ((i < this.text.length()) && (this.text.charAt(i) != ' ') && (i < this.text.length()))
      {
        word.append(this.text.charAt(i));
        i++;
      }
      if (word.length() > 0) {
        if (Emoticons.contains(word.toString()))
        {
          // An emoticon advances by its image width plus one bold space.
          if (width + Emoticons.getImageWidth(word.toString()) < this.owner.getWidth())
          {
            width += Emoticons.getImageWidth(word.toString());
            line.setLength(0);
            width += boldRenderer.stringWidth(" ");
            line.append(" ");
          }
          else
          {
            // An emoticon that does not fit starts a new line holding only that emoticon and a
            // space.
            width = 0;
            width += Emoticons.getImageWidth(word.toString());
            height += Math.max(renderer.getBaseline(), 16);
            line.setLength(0);
            width += boldRenderer.stringWidth(" ");
            line.append(" ");
          }
        }
        else
        {
          word.append(" ");
          // Words are measured in bold with their trailing space. At width 100 and 20 pixels per
          // word, four words fit (80 + 20 is not below 100), so the fifth starts line two.
          if (width + boldRenderer.stringWidth(word.toString()) < this.owner.getWidth())
          {
            width += (Emoticons.contains(word.toString()) ? Emoticons.getImageWidth(word
            
              .toString()) : boldRenderer.stringWidth(word.toString()));
            line.append(word.toString());
          }
          else
          {
            height += Math.max(renderer.getBaseline(), 16);
            line.setLength(0);
            line.append(word.toString());
            width = 0;
            width += boldRenderer.stringWidth(word.toString());
          }
        }
      }
    }
    // The unfinished last line counts. Once any emoticon has appeared, line is never empty again,
    // so that last line always counts.
    if (line.length() > 0)
    {
      height += Math.max(renderer.getBaseline(), 16);
      line.setLength(0);
    }
    word.setLength(0);
    
    // Example: one line with baseline 12 gives max(12, 16) + 4 = 20.
    height += 4;
    this.cachedHeight = height;
    return this.cachedHeight;
  }
  
  public final void paint(Graphics g, int y, boolean isIncoming)
  {
    // The background covers the measured height, so measuring and drawing must wrap alike.
    g.setColor(this.color);
    g.fillRect(this.owner.getLeft(), y, this.owner.getWidth(), computeHeight());
    TextRenderer renderer = ChatMidlet.getInstance().screen.getFont();
    TextRenderer boldRenderer = ChatMidlet.getInstance().screen.getBoldFont();
    // lineHeight only centres text vertically; lines advance by max(baseline, 16), as in
    // computeHeight.
    int lineHeight = Math.max(renderer.getBaseline(), Emoticons.getImageHeight(":D")) + 4;
    
    int x = this.owner.getLeft();
    // An incoming message draws its title at the left edge and starts the text after "title ".
    if (isIncoming) {
      x += renderer.stringWidth(this.title + " ");
    }
    if (isIncoming) {
      renderer.drawString(g, this.title, this.owner.getLeft(), y + (lineHeight >> 1), 6);
    }
    int currentY = y;
    
    int i = 0;
    StringBuffer word = new StringBuffer();
    StringBuffer line = new StringBuffer();
    // currentX is relative to the owner's left edge, lastX is where the pending text is drawn.
    int currentX = x - this.owner.getLeft();
    // Text collects in line and is drawn only when an emoticon, a wrap or the end of the text
    // forces it.
    int lastX = x;
    line.setLength(0);
    for (i = 0; i < this.text.length(); i++)
    {
      word.setLength(0);
      while ((i < this.text.length()) && (this.text.charAt(i) != ' ') && (i < this.text.length()))
      {
        word.append(this.text.charAt(i));
        i++;
      }
      if (word.length() > 0) {
        if (Emoticons.contains(word.toString()))
        {
          // An emoticon that fits flushes the pending text and is drawn right after it; the new
          // pending text starts with a space after the image.
          if (currentX + Emoticons.getImageWidth(word.toString()) < this.owner.getWidth())
          {
            boldRenderer.drawString(g, line.toString(), lastX, currentY + (lineHeight >> 1), 6);
            int emoticonX = lastX + boldRenderer.stringWidth(line.toString());
            Emoticons.draw(g, word.toString(), emoticonX, currentY + (lineHeight >> 1), 6);
            line = new StringBuffer(" ");
            currentX += Emoticons.getImageWidth(word.toString());
            currentX += boldRenderer.stringWidth(" ");
            lastX = this.owner.getLeft() + currentX;
          }
          else
          {
            // Otherwise the pending text is flushed, and the emoticon opens the next line at the
            // left edge.
            boldRenderer.drawString(g, line.toString(), lastX, currentY + (lineHeight >> 1), 6);
            currentY += Math.max(renderer.getBaseline(), 16);
            int lastSrc = this.owner.getLeft();
            Emoticons.draw(g, word.toString(), lastSrc, currentY + (lineHeight >> 1), 6);
            line = new StringBuffer(" ");
            currentX = 0;
            currentX += Emoticons.getImageWidth(word.toString());
            currentX += boldRenderer.stringWidth(" ");
            lastX = lastSrc + currentX;
          }
        }
        else
        {
          word.append(" ");
          if (currentX + boldRenderer.stringWidth(word.toString()) < this.owner.getWidth())
          {
            currentX += boldRenderer.stringWidth(word.toString());
            line.append(word.toString());
          }
          else
          {
            // A word that does not fit flushes the line and starts the next line at the left edge.
            boldRenderer.drawString(g, line.toString(), lastX, currentY + (lineHeight >> 1), 6);
            currentY += Math.max(renderer.getBaseline(), 16);
            lastX = this.owner.getLeft();
            line.setLength(0);
            line.append(word.toString());
            currentX = boldRenderer.stringWidth(word.toString());
          }
        }
      }
    }
    // Draws whatever text is still pending on the last line.
    if (line.length() > 0)
    {
      boldRenderer.drawString(g, line.toString(), lastX, currentY + (lineHeight >> 1), 6);
      currentY += Math.max(renderer.getBaseline(), 16);
      line.setLength(0);
    }
    word.setLength(0);
    
  }
}
