/*
 * Implements a list item that shows a label and, under it, the current value in a centred rounded
 * box. items holds the choices, and text caches the one paint draws. setSelectedIndex and setText
 * keep text in step with items.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.ScreenManager;

public final class
  SelectItem2
  extends ScrollingItem
{
  private String[]
	         items            = null;
  
  private String
             text             = null;

  private byte 
             selectedIndex    = 0;
   
  /**
   * arr must not be empty, because text starts as arr[0].
   */
  public SelectItem2(String s, String[] arr) {
    setText2(s);
    this.items = arr;
    this.text = arr[this.selectedIndex];

    // calculate height and content width
    this.height = this.font.getHeight() + mediumFont.getHeight() + 23;
    this.scrollLimit = this.width - Widget.padding;
    textWidth = font.measureWidth(s, BitmapFont.COLOR_MARK, (byte) 7);
  }

  public SelectItem2(String s, String text) {
    setText2(s);
    this.items = new String[1];
    this.text = text;
    this.items[0] = text;

    // calculate height and content width
    this.height = this.font.getHeight() + mediumFont.getHeight() + 23;
    this.scrollLimit = this.width - Widget.padding;
    textWidth = font.measureWidth(s, BitmapFont.COLOR_MARK, (byte) 7);
  }

  public final String[] getItems() {
    return this.items;
  }
  
  /**
   * This replaces the first item and shows it even when another index is selected.
   */
  public final void setText(String text) {
	this.items[0] = text;
	this.text = text;
  }

  public final String getSelectedItem() {
    return this.items[this.selectedIndex];
  }
  
  public final byte getSelectedIndex() {
	return this.selectedIndex;
  }

  /**
   * newIndex must index items; if the lookup throws, selectedIndex has already changed.
   */
  public final void setSelectedIndex(byte newIndex) {
	this.selectedIndex = newIndex;
	this.text = this.items[newIndex];
  }

  public final void paint(Graphics g) {
    saveClip(g);
    
    int _y = 0;
    int _h = 0;
    // The clip is limited to this item, starting at the current clip top but not above 0, for at
    // most height pixels.
    _y = g.getClipY() > 0 ? g.getClipY() : 0;
    _h = g.getClipHeight() >= height ? height : g.getClipHeight();
    
    g.setClip(0, _y, width, _h);
    
    if (isSelected())
      g.setColor(0x323232);
    else
      g.setColor(0x181818);

    g.fillRect(0, 0, width, height);
    
    g.setColor(0xDFDFDF);
    
    g.drawLine(0, height - 1, width, height - 1);
    
    if (isSelected())
        g.setColor(16777215);
      else
        g.setColor(13421772);
    
    if (scrolling) {
        this.font.drawString(g, getPlainText(), firstX, AppConfig.columnCount);
        this.font.drawString(g, getPlainText(), secondX, AppConfig.columnCount);
      } else this.font.drawString(g, getText2(), 5, AppConfig.columnCount);

      // The value box starts iconSizeCode below the label and is maxWidth wide, centred, with
      // iconSizeCode of room above and below the text.
      int itemY = AppConfig.columnCount + this.font.getHeight();
      int itemH = itemY + AppConfig.iconSizeCode;
      
      g.setColor(0x323232);
      g.fillRoundRect(((this.width - AppConfig.maxWidth) >> 1), itemH, AppConfig.maxWidth, mediumFont.getHeight() + 2*AppConfig.iconSizeCode, 4, 4);
      
      if (isSelected())
          g.setColor(0xFF9900);
        else
          g.setColor(0x999999);
      
      g.drawRoundRect(((this.width - AppConfig.maxWidth) >> 1), itemH, AppConfig.maxWidth, mediumFont.getHeight() + 2*AppConfig.iconSizeCode, 4, 4);

      if (isSelected())
          g.setColor(16777215);
        else
          g.setColor(13421772);
      
      // A value that is too wide is drawn 5 pixels in and clipped 5 pixels short of the box edge;
      // the clip is then reset to the whole canvas.
      if (mediumFont.stringWidth(text) > AppConfig.maxWidth) {
	      g.setClip(((this.width - AppConfig.maxWidth) >> 1), itemH, AppConfig.maxWidth - 5, mediumFont.getHeight() + 2*AppConfig.iconSizeCode);
	      mediumFont.drawString(g, text, ((this.width - AppConfig.maxWidth) >> 1) + 5, itemH + AppConfig.iconSizeCode);
	      g.setClip(0, 0, ((Displayable) ScreenManager.getCanvas()).getWidth(), ((Displayable) ScreenManager.getCanvas()).getHeight());
      } else { 
    	  mediumFont.drawString(g, text, (this.width - mediumFont.stringWidth(text))>>1, (itemH + AppConfig.iconSizeCode));
      }
      
      restoreClip(g);
  }

  public final BitmapFont getValueFont() {
    return this.mediumFont;
  }
}
