/*
 * Busy popup that shows a message in a text box, an optional "Hủy" menu item and a spinner cut
 * from an image strip. Each paint draws the shared dialog backdrop, the text, one 16-pixel frame
 * and the menu, then advances the frame counter, so the spinner moves only as often as the popup
 * is repainted. Choosing command 0 hands control to the subclass's onLoaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.ScreenManager;

public abstract class LoadingPopup extends PopupBase {
    private Image loadingImage;
    private int frame;

    public LoadingPopup(int id, Dialog dialog, String message, boolean cancellable) {
        super(id, dialog);
        if (cancellable) {
            this.showMenuItem(0, "Hủy", true);
        }
        this.showTextBox(message, ChatMidlet.getInstance().screen.getFont(), 0, 1);
        this.loadingImage = ScreenManager.getImage("/loading.png");
    }

    /**
     * Command 0 is the only item added (when cancellable), so cancelling ends up in onLoaded.
     */
    public final void onMenuSelected(int command) {
        if (command == 0) {
            this.onLoaded();
        }
    }

    public final void paint(Graphics graphics) {
        Dialog.paintDialog(graphics);
        int dialogX = this.textBox.getX();
        int dialogY = this.textBox.getY();
        int dialogWidth = this.textBox.getWidth();
        int dialogHeight = this.textBox.getHeight();
        if (this.textBox != null) {
            this.textBox.paint(graphics);
        }
        if (this.loadingImage != null) {
            // the loading image is a strip of 16x16 frames
            graphics.setClip(dialogX + (dialogWidth >> 1) - 8, dialogY + (dialogHeight >> 1) - 8, 16, 16);
            // Shifting the strip left by 16 pixels per frame lines frame number `frame` up under
            // the clip square; frame 3, for example, starts the strip 48 pixels left of the
            // square.
            graphics.drawImage(this.loadingImage, dialogX + (dialogWidth >> 1) - 8 - 16 * this.frame, dialogY + (dialogHeight >> 1) - 8, 0);
            // Restores a full-screen clip so the menu panel drawn next is not cut to the 16x16
            // square.
            graphics.setClip(0, 0, ChatMidlet.getInstance().screen.getWidth(), ChatMidlet.getInstance().screen.getHeight());
            ++this.frame;
            // Eight frames: the counter runs 0 to 7 and wraps back to 0.
            if (this.frame == 8) {
                this.frame = 0;
            }
        }
        this.menuPanel.paint(graphics);
    }

    public abstract void onLoaded();
}
