/*
 * Supplies layout sizes, a background color and fonts for the chat UI from the owner's canvas and
 * font fields. Header and footer heights depend on Config.sessionLimit: 49 and 25 when it is zero,
 * otherwise 16 each. Sizes are read from the canvas on every call, so they follow any change in
 * its dimensions.
 */
package unnamed;

final class LayoutMetrics extends ThemeColors {
  private final ChatMidlet owner;

  LayoutMetrics(ChatMidlet midlet) {
    owner = midlet;
  }

  public final int getHeaderHeight() {
    return Config.sessionLimit == 0 ? 49 : 16;
  }

  public final int getViewWidth() {
    return getScreenWidth();
  }

  public final int getContentHeight() {
    // Example: a 320-pixel-high canvas leaves 320 - 49 - 25 = 246 when sessionLimit is 0, and 320
    // - 16 - 16 = 288 otherwise.
    return getScreenHeight() - getHeaderHeight() - getFooterHeight();
  }

  public final int getBodyHeight() {
    return getScreenHeight() - getFooterHeight();
  }

  public final int getListWidth() {
    return getScreenWidth();
  }

  public final int getFooterHeight() {
    return Config.sessionLimit == 0 ? 25 : 16;
  }

  public final int getBackgroundColor() {
    return 0xDDAD5C;
  }

  public final int getScreenWidth() {
    return ChatMidlet.getCanvas(owner).getWidth();
  }

  public final int getScreenHeight() {
    return ChatMidlet.getCanvas(owner).getHeight();
  }

  public final int getPercentWidth() {
    // Integer math truncates: a 176-pixel width gives 14080 / 100 = 140.
    return getScreenWidth() * 80 / 100;
  }

  public final int getPercentHeight() {
    return getScreenHeight() * 80 / 100;
  }

  /**
   * Menu and title text use the bold font; item, subtitle, hint and footer text use the regular
   * one.
   */
  public final TextRenderer getMenuFont() {
    return owner.boldFont;
  }

  public final TextRenderer getItemFont() {
    return owner.font;
  }

  public final TextRenderer getTitleFont() {
    return owner.boldFont;
  }

  public final TextRenderer getSubtitleFont() {
    return owner.font;
  }

  public final TextRenderer getHintFont() {
    return owner.font;
  }

  public final TextRenderer getFooterFont() {
    return owner.font;
  }
}
