/*
 * Paints a scrollable panel in theme colors. paintBackground shifts the point by the MIDP anchor
 * bits, fills the area with the theme background and outlines it with the border color.
 * paintScrollIndicator draws a 3-pixel track near the right edge and a thumb whose size and
 * position come from percentages. setTheme must be called before paintBackground, which reads the
 * theme.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBox extends ScrollablePanel {
	private ThemeColors theme;

	public final void setTheme(ThemeColors theme) {
		this.theme = theme;
	}

	public ColorBox(String text) {
		super(text);
	}

	protected final void paintBackground(Graphics graphics, int x, int y, int anchor) {
      if((anchor & 1) > 0)
      {
         x -= width >> 1;
      }

      if((anchor & 8) > 0)
      {
         x -= width;
      }

      if((anchor & 2) > 0)
      {
         y -= height >> 1;
      }

      if((anchor & 32) > 0)
      {
         y -= height;
      }

		graphics.setColor(theme.getBgColor());
		graphics.fillRect(x, y, width, height);
		graphics.setColor(theme.getBorderColor());
		// Width minus 1 and height minus 1 keep the outline inside the filled area.
		graphics.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * The track starts 10 pixels down and is 20 pixels shorter than the panel. With height 120 the
	 * track is 100 pixels long; visible 40 and offset 25 put the thumb 25 pixels into the track,
	 * 40 pixels long.
	 */
	protected final void paintScrollIndicator(Graphics graphics, int x, int y, int anchor, int visiblePercent, int offsetPercent) {
		int trackHeight = height;
		trackHeight -= 20;
		y += 10;
		// At 100 percent or more nothing is drawn. The track color is the bar color adjusted by
		// +30 and the thumb color by -30, and offsetPercent is reused to hold the thumb length.
		if(visiblePercent < 100) {
			graphics.setColor(ColorHelper.adjust(ThemeColors.getBarColor(), 30));
			graphics.fillRect(x + width - 5, y, 3, trackHeight);
			y += offsetPercent * trackHeight / 100;
			offsetPercent = visiblePercent * trackHeight / 100;
			graphics.setColor(ColorHelper.adjust(ThemeColors.getBarColor(), -30));
			graphics.fillRect(x + width - 5, y, 3, offsetPercent);
		}
	}
}
