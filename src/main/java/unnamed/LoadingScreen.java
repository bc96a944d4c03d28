/*
 * Full-width loading banner shown over a parent screen. update, driven by elapsed time, cycles a
 * dot animation every 200 units, adds a percentage once setProgressTotal has armed a countdown,
 * and slides the banner into place after resetText starts the animation. Key and pointer input
 * either forward to the parent or return to it; a DownloadScreen parent gets finishLoad (and
 * sendCancel on the right soft key) instead of being shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends MainScreen {
   private MainScreen parentScreen;
   private String loadingText = "Đang tải ...";
   private String baseText = "Đang tải";
   private String currentText;
   private int tickCounter;
   private int progress;
   private int total;
   private byte dotCount;
   private int animFrames;
   private int animFrame;
   private boolean animating;
   private int offsetY;
   private Image headerImage;
   private static byte DIRECTION_IN = 1;
   private static byte DIRECTION_OUT = 2;
   private byte direction;

   /**
    * Arms the percentage display, which update counts down by elapsed time rather than by steps:
    * with steps 97 both values become 100, and after 40 elapsed units the text reads 40%.
    */
   public final void setProgressTotal(int steps) {
      this.progress = steps + 3;
      this.total = steps + 3;
   }

   public final void show() {
      super.show();
   }

   /**
    * Clears any percentage and restarts the slide at frame 0; with DIRECTION_OUT and 5 frames,
    * offsetY moves from minus the screen height up to 0.
    */
   public final void resetText() {
      this.baseText = "Đang tải";
      this.progress = 0;
      this.total = 0;
      super.show();
      this.animFrame = 0;
      this.animating = true;
   }

   public final void setVisible(boolean visible) {
      super.setVisible(visible);
   }

   public final void update(int elapsed) {
      super.update(elapsed);
      this.tickCounter -= elapsed;
      // The progress >= elapsed guard keeps progress from going negative, so the shown percentage
      // never passes 100.
      if (this.total > 0 && this.progress >= elapsed) {
         this.progress -= elapsed;
      }

      // tickCounter starts at -1, so the first update already runs this block; dotCount then runs
      // 1, 2, 3 for one, two and three dots, and at 4 the text shows no dots and the count
      // restarts.
      if (this.tickCounter < 0) {
         this.tickCounter = 200;
         if (this.dotCount > 3) {
            this.currentText = this.baseText + " ";
            this.dotCount = 0;
         } else {
            String percent;
            if (this.dotCount == 1) {
               percent = this.total > 0 ? " ( " + (this.total - this.progress) * 100 / this.total + "% ) " : "";
               this.currentText = this.baseText + percent + ".";
            }

            if (this.dotCount == 2) {
               percent = this.total > 0 ? " ( " + (this.total - this.progress) * 100 / this.total + "% ) " : "";
               this.currentText = this.baseText + percent + "..";
            }

            if (this.dotCount == 3) {
               percent = this.total > 0 ? " ( " + (this.total - this.progress) * 100 / this.total + "% ) " : "";
               this.currentText = this.baseText + percent + "...";
            }

            this.loadingText = this.baseText + "...";
            this.refresh();
         }

         ++this.dotCount;
      }

      if (this.animating) {
         if (this.direction == DIRECTION_IN) {
            this.offsetY = sms.AppConfig.screenHeight - this.animFrame * sms.AppConfig.screenHeight / this.animFrames;
         } else if (this.direction == DIRECTION_OUT) {
            this.offsetY = -sms.AppConfig.screenHeight + this.animFrame * sms.AppConfig.screenHeight / this.animFrames;
         }

         // Reaching the last frame pins offsetY to 0 and stops the slide.
         if (this.animFrame == this.animFrames) {
            this.animating = false;
            this.offsetY = 0;
         }

         ++this.animFrame;
         this.refresh();
      }
   }

   public final void handleSoftKey(int key) {
   }

   public final void finishLoading() {
      try {
         Thread.sleep(50L);
      } catch (Exception e) {
      }

      this.total = 0;
      this.progress = 0;
      this.parentScreen.show();
   }

   public final void handlePointerReleased(int x, int y) {
      if (y < sms.AppConfig.screenHeight) {
         this.onKeyAction(sms.ScreenManager.keyFire);
      }

   }

   public final void onKeyAction(int key) {
      if (key == sms.ScreenManager.keySoftRight) {
         if (this.parentScreen instanceof DownloadScreen) {
            ((DownloadScreen)this.parentScreen).finishLoad();
            ((DownloadScreen)this.parentScreen).sendCancel();
            return;
         }

         this.parentScreen.show();
      } else if (key == sms.ScreenManager.keyFire) {
         this.parentScreen.onKeyAction(key);
         if (this.parentScreen instanceof DownloadScreen) {
            ((DownloadScreen)this.parentScreen).finishLoad();
            return;
         }

         this.parentScreen.show();
      }

   }

   public final void paintContent(Graphics g) {
      // The whole banner is shifted by offsetY and shifted back at the end, leaving the caller's
      // translation unchanged.
      g.translate(0, this.offsetY);

      for(int x = 0; x < sms.AppConfig.screenWidth; ++x) {
         // Anchor 20 is TOP|LEFT; the header image is stamped at every pixel column, so it covers
         // the full width whatever its own width.
         g.drawImage(this.headerImage, x, 0, 20);
      }

      g.setColor(16777215);
      // x is centred on loadingText (baseText plus three dots) rather than on currentText, so the
      // text's left edge stays put while dots and percentage change.
      this.font.drawString(g, this.currentText, sms.AppConfig.screenWidth - this.font.stringWidth(this.loadingText) >> 1, sms.AppConfig.screenHeight - this.font.getHeight() >> 1);
      g.translate(0, -this.offsetY);
   }

   /**
    * Starts off-screen (offsetY equals the screen height) with the animation idle at its last
    * frame; the banner height comes from the header image.
    */
   LoadingScreen(MainScreen parentScreen) {
      this.animFrames = 5;
      this.animFrame = this.animFrames;
      this.animating = false;
      this.offsetY = sms.AppConfig.screenHeight;
      this.direction = DIRECTION_OUT;
      this.currentText = this.baseText;
      this.tickCounter = -1;
      this.progress = 0;
      this.total = 0;
      this.dotCount = 0;
      this.parentScreen = parentScreen;
      this.headerImage = sms.ScreenManager.getImage("/header-bar.png");
      this.setSize(sms.AppConfig.screenWidth, this.headerImage.getHeight());
   }
}
