/*
 * A pop-up menu above a soft-key bar: the bar shows an OK label at the left and a Back label at
 * the right, and the items stack above it, one row each. startOpening snapshots the owner screen
 * as a backdrop, records each option item's current choice and starts a slide; update then
 * advances the slide and the row highlight one frame per call. Back restores the recorded choices
 * and closes the menu; OK and fire close it and then pass the highlighted item to the listener.
 * showCommandMenu, removeMenuItem and closeMenu grow and shrink the menu by whole rows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.PainterSlot;
import sms.ScreenManager;

public final class TaskbarMenu extends MainScreen implements OnSelectListener
{
  /**
   * Height of the bar image; the menu is never shorter than this, and the rows sit above this
   * strip.
   */
  public static final int barHeight = ScreenManager.getImage("/taskbar/bg.png").getHeight();
  private Vector items = null;
  private SelectItem okLabel = new SelectItem("Chọn");
  private SelectItem backLabel = new SelectItem("Back");
  /**
   * Row height; the constructor changes it on very narrow and very wide canvases.
   */
  private int itemHeight = 24;
  private SelectItem hoveredItem = null;
  /**
   * Index of the highlighted row; handleSoftKey wraps it at both ends.
   */
  private int selectedIndex = 0;
  /**
   * Pixel y of the highlight bar within the rows; update animates it, and a wrap sets it at once.
   */
  private int scrollY = 0;
  /**
   * Frames in a highlight move: at 1, a move uses frames 0 and 1. An animStep above animSteps
   * means the highlight has settled.
   */
  private int animSteps = 1;
  private int animStep = animSteps;
  private boolean scrollUp = true;
  private MainScreen owner = null;
  private OnSelectListener listener;
  /**
   * At frame 0, slideOffset pushes the rows down by the full menu height; on the last frame it
   * reaches 0.
   */
  private int slideSteps = 1;
  private int slideFrame = slideSteps;
  private boolean sliding = false;
  private int slideOffset = height;
  private BitmapFont font = mediumFont;
  private static Image barImage = null;
  /**
   * Snapshot of the owner screen drawn under the menu; it is dropped when the menu closes.
   */
  private Image backgroundImage;
  private boolean pressedLeft = false;
  private boolean pressedRight = false;
  private boolean pressedItem = false;
  /**
   * Width of the widest row, kept by showCommandMenu; it bounds the row area both for drawing and
   * for touches.
   */
  private int maxItemWidth = 0;

  public TaskbarMenu(MainScreen owner, int menuWidth)
  {
    // The canvas width picks the font and row height: up to 128 px, a small font and 20 px rows;
    // up to 176, small; up to 320, medium; wider, small with rows 8 px taller than the font.
    if (((Displayable)ScreenManager.getCanvas()).getWidth() <= 128)
    {
      this.itemHeight = 20;
      this.font = smallFont;
    }
    else if (((Displayable)ScreenManager.getCanvas()).getWidth() <= 176)
    {
      this.font = smallFont;
    }
    else if (((Displayable)ScreenManager.getCanvas()).getWidth() <= 320)
    {
      this.font = mediumFont;
    }
    else
    {
      this.font = smallFont;
      this.itemHeight = (8 + this.font.getHeight());
    }
    barImage = ScreenManager.getImage("/taskbar/bg.png");
    this.owner = owner;
    this.width = menuWidth;
    setWidth(this.width);
    this.items = new Vector();
    setPainter((PainterSlot)null);
    // The menu starts as the bar alone; each added item adds itemHeight.
    this.height = barHeight;
  }

  public final void startOpening()
  {
    this.backgroundImage = ImageCapture.captureScreen(this.owner, (byte)-106);
    // refreshItems records the option defaults and shows the menu; frame 0 starts the slide from
    // fully below, and press flags left from an earlier opening are cleared.
    refreshItems();
    this.slideFrame = 0;
    this.sliding = true;
    this.pressedRight = false;
    this.pressedLeft = false;
    this.pressedItem = false;
  }

  public final void update(int delta)
  {
    if (this.animStep <= this.animSteps)
    {
      // Going up, the highlight starts one row below the target; going down, one row above. Either
      // way it reaches selectedIndex * itemHeight on the last frame; e.g. moving up to row 2 with
      // 24 px rows gives 72, then 48.
      if (!this.scrollUp)
        this.scrollY = ((this.selectedIndex - 1) * this.itemHeight + this.animStep * this.itemHeight / this.animSteps);
      else
        this.scrollY = ((this.selectedIndex + 1) * this.itemHeight - this.animStep * this.itemHeight / this.animSteps);
      this.animStep += 1;
      requestRepaintRegion();
    }
    if (this.sliding)
    {
      // Frame 0 gives an offset equal to the full height and the last frame gives 0; sliding stops
      // there, and the frame counter goes one past.
      this.slideOffset = (this.height - this.slideFrame * this.height / this.slideSteps);
      if (this.slideFrame == this.slideSteps)
      {
        this.sliding = false;
        this.slideOffset = 0;
      }
      this.slideFrame += 1;
      requestRepaintRegion();
    }
  }

  public final void refreshItems()
  {
    Object item = null;
    for (int i = 0; i < this.items.size(); i++)
    {
      item = (SelectItem)this.items.elementAt(i);
      // The option each item shows now becomes the one Back restores.
      if (((SelectItem)item).hasOptions())
        ((SelectItem)item).defaultIndex = ((SelectItem)item).getSelectedIndex();
    }
    super.show();
  }

  private void clearAndRefresh()
  {
    this.backgroundImage = null;
    // The menu leaves the screen stack, so it cannot come up again when the owner closes.
    ScreenManager.removeScreen(this);
    this.owner.show();
  }

  public final void handleSoftKey(int key)
  {
    // Keys are ignored until the slide finishes.
    if (this.sliding)
      return;
    // An empty menu closes on any key.
    if (this.items.size() == 0)
    {
      clearAndRefresh();
      return;
    }
    SelectItem current = (SelectItem)this.items.elementAt(this.selectedIndex);
    int index;
    if (key == ScreenManager.keySoftRight)
    {
      // Back returns every option item to the choice recorded when the menu opened, and reports no
      // selection.
      SelectItem item = null;
      for (int i = 0; i < this.items.size(); i++)
      {
        item = (SelectItem)this.items.elementAt(i);
        if (item.hasOptions())
          item.setSelectedIndex(item.defaultIndex);
      }
      // A DownloadScreen owner is told through finishLoadAlt and is not shown again here; any
      // other owner is shown by clearAndRefresh.
      if ((this.owner instanceof DownloadScreen))
      {
        ((DownloadScreen)this.owner).finishLoadAlt();
        this.backgroundImage = null;
        ScreenManager.removeScreen(this);
      }
      else
      {
        clearAndRefresh();
      }
    }
    else if (key == ScreenManager.keySoftLeft)
    {
      if ((this.owner instanceof DownloadScreen))
      {
        ((DownloadScreen)this.owner).finishLoad();
        this.backgroundImage = null;
        ScreenManager.removeScreen(this);
      }
      else
      {
        clearAndRefresh();
      }
      // The listener hears of the highlighted item only after the menu has closed, and the option
      // choices are kept.
      onSelect(new CommandEvent(null, (SelectItem)this.items.elementAt(this.selectedIndex)));
    }
    else if (key == ScreenManager.keyLeft)
    {
      if (current.hasOptions())
      {
        // Options wrap: with 3 options, left from 0 gives 2 and right from 2 gives 0; only the
        // highlighted row is repainted.
        index = current.getSelectedIndex();
        index--;
        if (index < 0)
          index = current.getOptionCount() - 1;
        current.setSelectedIndex(index);
        repaintRegion(0, this.selectedIndex * this.itemHeight, width, this.itemHeight);
      }
    }
    else if (key == ScreenManager.keyRight)
    {
      if (current.hasOptions())
      {
        index = current.getSelectedIndex();
        index++;
        if (index == current.getOptionCount())
          index = 0;
        current.setSelectedIndex(index);
        repaintRegion(0, this.selectedIndex * this.itemHeight, width, this.itemHeight);
      }
    }
    else if (key == ScreenManager.keyUp)
    {
      // A step up animates from the row below; wrapping from the first row to the last jumps there
      // with no animation.
      if (this.selectedIndex > 0)
      {
        this.selectedIndex -= 1;
        this.animStep = 0;
        this.scrollUp = true;
      }
      else
      {
        this.selectedIndex = (this.items.size() - 1);
        this.scrollY = (this.selectedIndex * this.itemHeight);
        requestRepaintRegion();
      }
    }
    else if (key == ScreenManager.keyDown)
    {
      // A step down animates from the row above; wrapping from the last row to the first jumps
      // there with no animation.
      if (this.selectedIndex < this.items.size() - 1)
      {
        this.selectedIndex += 1;
        this.animStep = 0;
        this.scrollUp = false;
      }
      else
      {
        this.selectedIndex = 0;
        this.scrollY = (this.selectedIndex * this.itemHeight);
        requestRepaintRegion();
      }
    }
    else if (key == ScreenManager.keyFire)
    {
      // Fire behaves like the left soft key.
      if ((this.owner instanceof DownloadScreen))
      {
        ((DownloadScreen)this.owner).finishLoad();
        this.backgroundImage = null;
        ScreenManager.removeScreen(this);
      }
      else
      {
        clearAndRefresh();
      }
      onSelect(new CommandEvent(null, (SelectItem)this.items.elementAt(this.selectedIndex)));
    }
  }

  public final void handlePointerPressed(int x, int y)
  {
    // In the bar, pressedRight marks the left third (the OK label) and pressedLeft the area to its
    // right (the Back label). paintContent highlights those areas under the same flags.
    if (y > ((Displayable)ScreenManager.getCanvas()).getHeight() - barHeight)
    {
      // A touch exactly at width/3 sets neither flag.
      if (x > this.width / 3)
      {
        this.pressedLeft = true;
        requestRepaintRegion();
      }
      else if (x < this.width / 3)
      {
        this.pressedRight = true;
        requestRepaintRegion();
      }
    }
    else
    {
      // Touches above the menu top, or right of the widest row plus 10 px, are ignored. The row is
      // the offset from the menu top divided by the row height; e.g. 32 px below the top with 24
      // px rows selects row 1.
      if ((y <= ((Displayable)ScreenManager.getCanvas()).getHeight() - this.height) || (x >= 10 + this.maxItemWidth))
        return;
      this.selectedIndex = ((y - (((Displayable)ScreenManager.getCanvas()).getHeight() - this.height)) / this.itemHeight);
      this.pressedItem = true;
      // Setting animStep to animSteps makes the next update put the highlight straight onto the
      // touched row.
      this.animStep = this.animSteps;
      requestRepaintRegion();
    }
  }

  public final void handlePointerReleased(int x, int y)
  {
    if (y > ((Displayable)ScreenManager.getCanvas()).getHeight() - barHeight)
    {
      // A release acts only on the side its press marked: the right third after a press on the
      // Back side cancels, and the left third after a press on the OK side selects as fire does.
      if ((x > this.width - this.width / 3) && (this.pressedLeft))
      {
        handleSoftKey(ScreenManager.keySoftRight);
        return;
      }
      if ((x < this.width / 3) && (this.pressedRight))
      {
        handleSoftKey(ScreenManager.keyFire);
        return;
      }
      // A release anywhere else in the bar drops the press.
      this.pressedItem = false;
      this.pressedLeft = false;
      this.pressedRight = false;
      requestRepaintRegion();
    }
    else
    {
      if ((y > ((Displayable)ScreenManager.getCanvas()).getHeight() - this.height) && (x < 10 + this.maxItemWidth))
      {
        if (this.pressedItem)
        {
          int offsetY = y - (((Displayable)ScreenManager.getCanvas()).getHeight() - this.height);
          // A row is chosen only when the press and the release land on the same row.
          if (this.selectedIndex == offsetY / this.itemHeight)
          {
            handleSoftKey(ScreenManager.keyFire);
            this.pressedItem = false;
            this.pressedLeft = false;
            this.pressedRight = false;
            return;
          }
        }
        this.pressedItem = false;
        this.pressedLeft = false;
        this.pressedRight = false;
        requestRepaintRegion();
      }
      else
      {
        // Releasing above the menu or right of its rows cancels, as the right soft key does.
        handleSoftKey(ScreenManager.keySoftRight);
        this.pressedItem = false;
        this.pressedLeft = false;
        this.pressedRight = false;
      }
    }
  }

  public final void onSelect(CommandEvent event)
  {
    // setListener must have been called before any selection reaches this.
    this.listener.onSelect(event);
  }

  public final void setListener(OnSelectListener listener)
  {
    this.listener = listener;
  }

  public final void showCommandMenu(SelectItem item)
  {
    // An item already listed is not added twice, so the height grows only once per item.
    if (this.items.contains(item))
      return;
    this.items.addElement(item);
    resize(this.height + this.itemHeight);
    // Row width is the label width plus 20, e.g. a 60 px label gives 80; option items take the
    // whole width less 10; maxItemWidth keeps the largest value.
    int i = this.font.stringWidth(item.getText()) + 20;
    if (item.hasOptions())
      i = this.width - 10;
    if (this.maxItemWidth < i)
      this.maxItemWidth = i;
  }

  /**
   * Replaces the OK or Back label by style; the menu height is unchanged.
   */
  public final void addMenuItem(SelectItem label, byte style)
  {
    if (style == SelectItem.STYLE_SINGLE)
      this.okLabel = label;
    if (style == SelectItem.STYLE_MULTI)
      this.backLabel = label;
  }

  /**
   * Shrinks the menu one row when the item was listed.
   */
  public final void removeMenuItem(SelectItem item)
  {
    if (this.items.removeElement(item))
      resize(this.height - this.itemHeight);
  }

  /**
   * Back to the bar alone, with the first row selected for the items added next.
   */
  public final void closeMenu()
  {
    this.items.removeAllElements();
    this.maxItemWidth = 0;
    this.selectedIndex = 0;
    this.scrollY = 0;
    resize(barHeight);
  }

  public final int getItemCount()
  {
    return this.items.size();
  }

  protected final void paintContent(Graphics graphics)
  {
    // The snapshot is drawn with getY undone, then the translation is restored before the
    // foreground.
    if (this.backgroundImage != null)
    {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.setColor(0);
      graphics.translate(0, -getY());
      graphics.setClip(0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
      graphics.fillRect(0, 0, this.width, this.backgroundImage.getHeight());
      graphics.drawImage(this.backgroundImage, 0, 0, 20);
      graphics.translate(0, getY());
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // The bar image is stamped at each x from 0 to width across the bottom strip.
    for (int i = 0; i < this.width + 1; i++)
      graphics.drawImage(barImage, i, this.height - barHeight, 20);
    graphics.setColor(16777215);
    // Centers the labels vertically in the bar.
    int labelY = this.height - barHeight + (barHeight - this.font.getHeight() >> 1);
    graphics.setColor(16777215);
    // A pressed side is filled white over a third of the bar, and its label is drawn black.
    if (this.pressedRight)
    {
      graphics.fillRect(0, this.height - barHeight + 1, this.width / 3, barHeight - 1);
      graphics.setColor(0);
    }
    if (this.okLabel != null)
      this.font.drawString(graphics, this.okLabel.getText(), 5, labelY);
    graphics.setColor(16777215);
    if (this.pressedLeft)
    {
      graphics.fillRect(this.width - this.width / 3, this.height - barHeight + 1, this.width / 3, barHeight - 1);
      graphics.setColor(0);
    }
    if (this.backLabel != null)
      this.font.drawString(graphics, this.backLabel.getText(), this.width - 5 - this.font.stringWidth(this.backLabel.getText()), labelY);
    // Draws the top line of the bar; the translations that follow net to (5, -5), so the rows are
    // drawn 5 px right and 5 px up, clipped to the widest row and 2 px into the bar.
    graphics.translate(0, this.height - barHeight);
    graphics.setClip(0, 0, this.width, barHeight);
    graphics.setColor(12698049);
    graphics.drawLine(0, 0, this.width, 0);
    graphics.translate(5, barHeight - this.height);
    graphics.translate(0, -5);
    graphics.setClip(0, 0, this.maxItemWidth, this.height - barHeight + 2);
    if (this.items.size() > 0)
    {
      graphics.setColor(3092271);
      graphics.fillRect(0, this.slideOffset, this.width, this.height);
      graphics.setColor(16750848);
      graphics.fillRect(0, this.slideOffset + this.scrollY, this.maxItemWidth, this.itemHeight);
      for (int j = 0; j < this.items.size(); j++)
      {
        int rowY = (this.slideOffset + j * this.itemHeight);
        this.hoveredItem = ((SelectItem)this.items.elementAt(j));
        graphics.setColor(13421772);
        // Labels are grey; the selected one turns white only after the highlight has settled.
        if (this.animStep < this.animSteps)
          graphics.setColor(13421772);
        if ((this.animStep > this.animSteps) && (j == this.selectedIndex))
          graphics.setColor(16777215);
        this.font.drawString(graphics, this.hoveredItem.getText(), 9, rowY + (this.itemHeight >> 1) - (this.font.getHeight() >> 1));
        graphics.setColor(3684408);
        // Each row gets a divider at its top except at the highlight's edges: once settled, both
        // edges of the selected row are left out, and during a move only one of them is.
        if (j == this.selectedIndex + 1 ? (this.animStep < this.animSteps) && (!this.scrollUp) : j == this.selectedIndex ? (this.animStep < this.animSteps) && (this.scrollUp) : true)
          graphics.drawLine(0, rowY, this.maxItemWidth, rowY);
        graphics.setColor(16777215);
        if (this.hoveredItem.hasOptions())
          if (ScreenManager.getCanvas().getWidth() <= 176)
          {
            int k = 0;
            k += 9 + (this.font.stringWidth(this.hoveredItem.getText()) + 1);
            graphics.fillTriangle(k + 4, rowY + 7, k + 4, rowY + 16, k, rowY + 12);
            this.font.drawString(graphics, this.hoveredItem.getSelectedOption(), k + 6, rowY + (this.itemHeight >> 1) - (this.font.getHeight() >> 1));
            graphics.fillTriangle(k + 6 + this.font.stringWidth(this.hoveredItem.getSelectedOption()) + 1, rowY + 7, k + 6 + this.font.stringWidth(this.hoveredItem.getSelectedOption()) + 1, rowY + 16, k + 6 + this.font.stringWidth(this.hoveredItem.getSelectedOption()) + 1 + 4, rowY + 12);
          }
          else
          {
            int centerY = rowY + (this.itemHeight >> 1);
            graphics.fillTriangle(this.width >> 1, centerY - 4, this.width >> 1, centerY + 4, (this.width >> 1) - 6, centerY);
            this.font.drawString(graphics, this.hoveredItem.getSelectedOption(), (this.width >> 1) + 10, rowY + (this.itemHeight >> 1) - (this.font.getHeight() >> 1));
            graphics.fillTriangle(this.width - 20, centerY - 4, this.width - 20, centerY + 4, this.width - 14, centerY);
          }
      }
    }
    graphics.setColor(16777215);
    // The frame around the row area follows the slide and is drawn even when there are no items.
    graphics.drawRoundRect(0, this.slideOffset, this.maxItemWidth - 1, this.height - barHeight + 1, 5, 5);
    graphics.drawRect(1, this.slideOffset + 1, this.maxItemWidth - 3, this.height - barHeight - 1);
  }

  public final void requestRepaintRegion()
  {
    // While the highlight moves, only the two rows it spans are repainted: rows sel-1 and sel
    // going down, sel and sel+1 going up.
    if (this.animStep <= this.animSteps)
    {
      if (!this.scrollUp)
      {
        super.repaintRegion(0, (this.selectedIndex - 1) * this.itemHeight, this.width, 2 * this.itemHeight);
        return;
      }
      if (this.scrollUp)
      {
        super.repaintRegion(0, this.selectedIndex * this.itemHeight, this.width, 2 * this.itemHeight);
        return;
      }
    }
    super.requestRepaintRegion();
  }
}
