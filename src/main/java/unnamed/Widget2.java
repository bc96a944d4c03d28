package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.PainterSlot;
import sms.ScreenManager;

/**
 * Base UI component: position in the parent, size, state flags, background painter and fonts.
 * paint() draws the background, the content and then the children hook, clipped to the bounds.
 * Repaints are queued as dirty regions of the screen the component is on.
 */
public class Widget2 {
    /**
     * Fonts for text inputs, set by ScreenManager.loadFonts.
     */
    public static BitmapFont DEFAULT_FONT = null;
    public static BitmapFont IMAGE_FONT = null;

    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public BitmapFont font = ScreenManager.getFont("/Large.fnt");
    public BitmapFont primaryFont = this.font;
    public BitmapFont defaultFont = this.font;
    public BitmapFont mediumFont = this.font;
    public BitmapFont secondaryFont = ScreenManager.getFont("/Medium.fnt");
    public BitmapFont smallFont = this.secondaryFont;

    private ComponentContainer parent = null;
    private PainterSlot painter = new PainterSlot();
    private boolean visible = true;
    private boolean focused = false;
    private boolean active = true;
    private boolean pressed = false;

    private int translateX;
    private int translateY;

    public Widget2() {
    }

    public Widget2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public final int getBottom() {
        return this.y + this.height;
    }

    /**
     * Bounds in the parent's coordinates.
     */
    public final ClipRect getBounds() {
        return new ClipRect(this.x, this.y, this.width, this.height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Changes the height, as menus do when items are added or removed.
     */
    public void resize(int height) {
        this.height = height;
        this.repaint();
    }

    public final ComponentContainer getParent() {
        return this.parent;
    }

    public void setParent(ComponentContainer parent) {
        this.parent = parent;
    }

    /**
     * Called after the component was stored in its new parent.
     */
    public void attachTo(ComponentContainer parent) {
        parent.onChildAdded(this);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.repaint();
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isFocused() {
        return this.focused;
    }

    /**
     * Focusing a component makes it the active widget of its screen; the one focused before
     * loses the focus.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (focused) {
            MainScreen screen = this.getScreen();
            if (screen != null && screen != this) {
                Widget2 old = screen.activeWidget;
                screen.activeWidget = this;
                if (old != null && old != this && old.isFocused()) {
                    old.setFocused(false);
                }
            }
        }
        this.repaint();
    }

    public final PainterSlot getStyle() {
        return this.painter;
    }

    /**
     * null removes the background.
     */
    public final void setPainter(PainterSlot painter) {
        this.painter = painter;
    }

    /**
     * The screen this component is on (itself for a screen), or null.
     */
    public final MainScreen getScreen() {
        Widget2 w = this;
        while (w != null && !(w instanceof MainScreen)) {
            w = w.parent;
        }
        return (MainScreen) w;
    }

    public void update(int ms) {
    }

    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(0, 0, this.width, this.height);
        this.paintBackground(g);
        this.paintContent(g);
        this.paintChildren(g);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    protected void paintBackground(Graphics g) {
        if (this.painter != null) {
            this.painter.paint(g, g.getClipX(), g.getClipY(), this.width, this.height);
        }
    }

    protected void paintContent(Graphics g) {
    }

    protected void paintChildren(Graphics g) {
    }

    public void handleKeyPressed(int key) {
    }

    public void handleKeyReleased(int key) {
    }

    public void handleKeyRepeated(int key) {
    }

    public void handlePointerPressed(int x, int y) {
        this.pressed = true;
    }

    public void handlePointerDragged(int x, int y) {
    }

    public void handlePointerReleased(int x, int y) {
        this.pressed = false;
    }

    protected final void saveTranslate(Graphics g) {
        this.translateX = g.getTranslateX();
        this.translateY = g.getTranslateY();
    }

    protected final void restoreTranslate(Graphics g) {
        g.translate(this.translateX - g.getTranslateX(), this.translateY - g.getTranslateY());
    }

    /**
     * Queues the whole component for repainting.
     */
    public void repaint() {
        this.repaintRegion(0, 0, this.width, this.height);
    }

    public void requestRepaint() {
        this.repaint();
    }

    public void requestRepaintRegion() {
        this.repaint();
    }

    /**
     * Queues a region given in this component's coordinates as a dirty region of its screen.
     * Nothing is queued for a component that is on no screen.
     */
    public void repaintRegion(int rx, int ry, int rw, int rh) {
        Widget2 w = this;
        while (w != null && !(w instanceof MainScreen)) {
            rx += w.x;
            ry += w.y;
            w = w.parent;
        }
        if (w != null) {
            ScreenManager.addPending(new ModelScreen(w, new ClipRect(rx, ry, rw, rh)));
        }
    }

    /** The other version's names (SearchScreen) of isActive and handlePointerPressed. */
    public final boolean isSelectable() {
        return this.isActive();
    }

    public void pointerPressed(int x, int y) {
        this.handlePointerPressed(x, y);
    }
}
