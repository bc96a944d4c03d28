/*
 * Chooses a list widget class by canvas width: 240 pixels or wider builds a WideListWidget with
 * highlight 0xFF9900 and border width 3, anything narrower a ThumbnailList, both from the same
 * bounds, labels, icons and values.
 */
package sms;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import unnamed.ListWidget;
import unnamed.ThumbnailList;
import unnamed.WideListWidget;

public final class WidgetFactory {
  private static WidgetFactory instance = new WidgetFactory();

  private WidgetFactory() {}

  public static ListWidget createWidget(int x, int y, int width, int height,
      String[] labels, Image[] icons, int[] values) {
    ListWidget widget = null;
    if (((Displayable) ScreenManager.getCanvas()).getWidth() >= 240) {
      widget = new WideListWidget(x, y, width, height, labels, icons, values);
      ((WideListWidget) widget).setHighlightColor(0xFF9900);
      ((WideListWidget) widget).setBorderWidth(0x03);
    } else {
      widget = new ThumbnailList(x, y, width, height, labels, icons, values);
    }
    return widget;
  }
}
