/*
 * Colour source for the UI. Most getters read one column of PALETTES in the row chosen by
 * themeIndex, a few return fixed values, and the rest alias other getters. The most recently
 * constructed instance is kept in a static field for global lookup through getInstance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class ThemeColors extends ThemeBase {
   public int[] bgColors;
   public int[] textColors;
   public int[] borderColors;
   public int[] hintColors;
   public int[] linkColors;
   public int[] errorColors;
   private int themeIndex = 0;
   private Vector listeners = new Vector();
   /**
    * Holds the last ThemeColors constructed, and stays null until a subclass is created.
    */
   private static ThemeColors instance;
   /** Gradients of the tab row and the header, built on first use from the colours below. */
   public Image activeTabImage;
   public Image alertTabImage;
   public Image headerImage;
   /**
    * Each row is one theme (four rows). The columns are background, text, title, selected,
    * disabled, hint and link.
    */
   private static final int[][] PALETTES = new int[][]{{13158600, 15658734, 11582918, 11582918, 11582918, 13684944, 15658734}, {12304836, 15659240, 10527886, 10527886, 10527886, 11251100, 13159360}, {16438176, 16641755, 16304779, 16304779, 16304779, 16439471, 16566735}, {16754856, 16768477, 16752800, 16752800, 16752800, 16757426, 16767192}};

   public ThemeColors() {
      instance = this;
   }

   /**
    * The cached per-theme arrays are cleared. The index is not range-checked, so any value outside
    * 0 to 3 makes the next palette getter throw ArrayIndexOutOfBoundsException.
    */
   public final void setTheme(int index) {
      this.bgColors = null;
      this.borderColors = null;
      this.textColors = null;
      this.hintColors = null;
      this.linkColors = null;
      this.errorColors = null;
      this.themeIndex = index;
   }

   public final void addListener(Dialog l) {
      this.listeners.addElement(l);
   }

   public static ThemeColors getInstance() {
      return instance;
   }

   public final int getBgColor() {
      return PALETTES[this.themeIndex][0];
   }

   public final int getTextColor() {
      return PALETTES[this.themeIndex][1];
   }

   /**
    * This colour and the error, success, focus, bar, warn and info colours do not depend on the
    * theme.
    */
   public final int getBorderColor() {
      return 16054249;
   }

   public final int getTitleColor() {
      return PALETTES[this.themeIndex][2];
   }

   public static int getFocusColor() {
      return 16711422;
   }

   public static int getBarColor() {
      return 10395294;
   }

   public final int getSelectedColor() {
      return PALETTES[this.themeIndex][3];
   }

   public final int getDisabledColor() {
      return PALETTES[this.themeIndex][4];
   }

   public final int getHintColor() {
      return PALETTES[this.themeIndex][5];
   }

   public final int getLinkColor() {
      return PALETTES[this.themeIndex][6];
   }

   public final int getErrorColor() {
      return 15857919;
   }

   public final int getSuccessColor() {
      return 13887487;
   }

   public static int getWarnColor() {
      return 9352160;
   }

   public static int getInfoColor() {
      return 7105644;
   }

   /**
    * The getters from here on are aliases, so changing one base getter changes every alias that
    * uses it.
    */
   public final int getBackColor() {
      return getBgColor();
   }

   public final int getHighlightColor() {
      return getSelectedColor();
   }

   public final int getThemeColor() {
      return getBarColor();
   }

   public final int getScrollTrackColor() {
      // The track and thumb shift the bar colour by +30 and -30, so both follow getBarColor.
      return ColorHelper.adjust(getBarColor(), 30);
   }

   public final int getScrollThumbColor() {
      return ColorHelper.adjust(getBarColor(), -30);
   }

   public final int getRowColor() {
      return getTitleColor();
   }

   public final int getMenuColor() {
      return getBgColor();
   }

   /** Top colour of the current tab's gradient. */
   public final int getActiveColor() {
      return getSelectedColor();
   }

   /** Top colour of the gradient of a tab with unread messages. */
   public final int getAlertColor() {
      return getWarnColor();
   }

   public final int getHeaderTopColor() {
      return getTitleColor();
   }

   public final int getHeaderBottomColor() {
      return getBgColor();
   }
}
