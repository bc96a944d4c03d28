/*
 * Provides a full-width search bar that wraps a single TextInput. The constructor loads a
 * background image and sizes the bar to the image height. If the image is missing, it uses the
 * default font and a 30-pixel height. Text, focus and key calls are forwarded to the input.
 * Painting fills the background first, then draws the input centred inside the bar.
 */
package sms;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.TextListener;
import unnamed.BitmapFont;
import unnamed.TextInput;
import unnamed.Widget2;

public final class SearchBar extends Widget2
{
    /**
     * Created and styled once in the constructor; every text, key and focus call on the bar ends
     * up here.
     */
    private TextInput            input;
    private Image          backgroundImage = null;
    private BitmapFont           font            = DEFAULT_FONT;
    
    /**
     * Has no effect while the bar is inactive, so the index is only passed on when the bar is in
     * use.
     */
    public final void setIndex(final int index)
    {
        if(!isActive())
            return;
        input.setIndex(index);
    }
    
    public SearchBar(final TextListener listener)
    {
        this.backgroundImage = ScreenManager.getImage("/textsearch.png");
        this.font = IMAGE_FONT;
        if (this.backgroundImage != null) {
            this.setSize(((Displayable) ScreenManager.getCanvas()).getWidth(), this.backgroundImage.getHeight());
        }
        else {
            this.font = DEFAULT_FONT;
            this.setSize(((Displayable) ScreenManager.getCanvas()).getWidth(), 30);
        }
        (this.input = new TextInput(this, this.width - 50, this.font.getHeight() + 6, listener)).setFont(this.font);
        this.input.setStyle(4);
    }
    
    public final String getText() {
        return this.input.getText();
    }
    
    public final void setFocused(final boolean focused) {
        super.setFocused(focused);
        this.input.setFocused(focused);
    }
    
    public final void handleKey(final int keyCode) {
        this.input.handleKey(keyCode);
    }
    
    /**
     * The key code is not used; any call empties the input.
     */
    public final void clearInput(final int keyCode) {
        this.input.clear();
    }
    
    public final void setText(final String s) {
        this.input.setText(s);
    }
    
    protected final void paintChildren(final Graphics graphics) {
        if (this.backgroundImage != null) {
            // Draws the image at every x from 0 to the width, tiling it across the bar; anchor 20
            // is TOP|LEFT.
            for (int i = 0; i <= this.width; ++i) {
                graphics.drawImage(this.backgroundImage, i, 0, 20);
            }
        }
        else {
            graphics.setColor(3289650);
            graphics.fillRoundRect(0, 0, this.width, this.height, 0, 0);
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 1, 1);
        }
        this.saveTranslate(graphics);
        // Centres the input: with width 240 and input width 190, x is (240 - 190) >> 1 = 25, since
        // subtraction binds before the shift.
        graphics.translate(this.width - this.input.width >> 1, this.height - this.input.height >> 1);
        this.input.paint(graphics);
        this.restoreTranslate(graphics);
    }
}
