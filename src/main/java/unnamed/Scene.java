package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas runs and draws while its stage is 1 (the chat module).
 */
public interface Scene {
    void update(int ms);

    void paint(Graphics g);
}
