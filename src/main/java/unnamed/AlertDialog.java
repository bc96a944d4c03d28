/*
 * Only one dialog is tracked at a time in the static current field: open records it, shows it and
 * asks for a full-screen repaint, while close takes it off the screen stack and clears current
 * only if it still points to itself. Key and pointer input both resolve to a button, and the
 * dialog closes before the owner's onSelect runs. Painting wraps the message on first use and
 * reuses those lines.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * Modal message box laid over its owner screen. Kinds: 101 error, 102 question, 103 information.
 * The left soft key (or fire) chooses the left button and the right soft key the right one; either
 * may be null. A chosen button closes the dialog and is passed to owner.onSelect.
 */
public class AlertDialog extends MainScreen {
    /**
     * open overwrites this without closing the dialog it held before.
     */
    private static AlertDialog current = null;

    private MainScreen owner;
    private String message;
    private byte kind;
    private SelectItem leftButton;
    private SelectItem rightButton;
    private boolean waiting;
    private int dots = 0;
    private int dotTime = 0;
    /**
     * Built on the first paint and never rebuilt, so the wrapping keeps the width it had then.
     */
    private Vector lines = null;

    protected AlertDialog(MainScreen owner, String message, byte kind, SelectItem left, SelectItem right, boolean waiting) {
        this.owner = owner;
        this.message = message == null ? "" : message;
        this.kind = kind;
        this.leftButton = left;
        this.rightButton = right;
        this.waiting = waiting;
        this.clockEnabled = false;
        this.setPainter(null);
    }

    public static void show(MainScreen owner, String message, byte kind, SelectItem left, SelectItem right) {
        open(new AlertDialog(owner, message, kind, left, right, false));
    }

    public static void show(MainScreen owner, String message, byte kind, SelectItem button) {
        open(new AlertDialog(owner, message, kind, button, null, false));
    }

    public static void showConfirm(MainScreen owner, String message, byte kind, SelectItem yes, SelectItem no) {
        show(owner, message, kind, yes, no);
    }

    public static void display(MainScreen owner, String message, byte kind, SelectItem left, SelectItem right) {
        show(owner, message, kind, left, right);
    }

    public static void displaySingle(MainScreen owner, String message, byte kind, SelectItem button) {
        show(owner, message, kind, button);
    }

    /**
     * A dialog with animated dots after the message, shown while the program waits.
     */
    public static void displayWaiting(MainScreen owner, String message, byte kind, SelectItem left, SelectItem right, boolean waiting) {
        open(new AlertDialog(owner, message, kind, left, right, waiting));
    }

    /**
     * Closes the dialog on screen, if any.
     */
    public static void dismiss() {
        if (current != null) {
            current.close();
        }
    }

    private static void open(AlertDialog dialog) {
        current = dialog;
        dialog.show();
        ScreenManager.addFullScreenRegion();
    }

    private void close() {
        ScreenManager.removeScreen(this);
        // A dialog closed after a newer one opened leaves current pointing at the newer one.
        if (current == this) {
            current = null;
        }
        ScreenManager.addFullScreenRegion();
    }

    public final MainScreen getOwner() {
        return this.owner;
    }

    private void choose(SelectItem button) {
        // A side with no button does nothing and keeps the dialog up.
        if (button == null) {
            return;
        }
        // Closing comes first, so a dialog the owner opens from onSelect becomes current and is
        // not removed by this close.
        this.close();
        if (this.owner != null) {
            this.owner.onSelect(new CommandEvent(this, button));
        }
    }

    public void handleSoftKey(int key) {
        if (key == ScreenManager.keySoftLeft) {
            this.choose(this.leftButton);
        } else if (key == ScreenManager.keySoftRight) {
            this.choose(this.rightButton);
        } else if (key == ScreenManager.keyFire) {
            // Fire falls back to the right button, so a dialog with only a right button still
            // answers to fire.
            this.choose(this.leftButton != null ? this.leftButton : this.rightButton);
        }
    }

    public void handlePointerReleased(int x, int y) {
        // Only taps inside the soft-key bar count: the left third acts as the left key and the
        // right third as the right key; with width 240, x below 80 is left and x above 160 is
        // right, and the middle is ignored.
        if (y > this.height - this.barHeight()) {
            if (x < this.width / 3) {
                this.handleSoftKey(ScreenManager.keySoftLeft);
            } else if (x > this.width - this.width / 3) {
                this.handleSoftKey(ScreenManager.keySoftRight);
            }
        }
    }

    /**
     * Overridden empty, so drags do nothing while the dialog is up.
     */
    public void handlePointerDragged(int x, int y) {
    }

    public void update(int ms) {
        if (this.waiting) {
            this.dotTime += ms;
            // Once more than 400 ms have built up, the count steps 0, 1, 2, 3 and back to 0; time
            // past 400 is dropped because the counter resets to 0.
            if (this.dotTime > 400) {
                this.dotTime = 0;
                this.dots = (this.dots + 1) % 4;
                this.repaint();
            }
        }
    }

    private int barHeight() {
        // With a 16 px font the bar is 24 px high.
        return this.font.getHeight() + 8;
    }

    /**
     * Splits the message into lines no wider than maxWidth, breaking at spaces where it can.
     */
    private Vector wrap(String text, int maxWidth) {
        // Each pass grows the line one character at a time while it fits and no newline is met; if
        // width stopped it before the end and a space was seen past the start, the line is cut
        // back to that space, and that space or newline is skipped before the next line. Example:
        // "ab cd" with room for four characters gives "ab" and then "cd".
        Vector result = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length() && text.charAt(end) != '\n'
                    && this.font.stringWidth(text.substring(start, end + 1)) <= maxWidth) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace;
            }
            // A character too wide to fit still takes a line of its own, so the loop always moves
            // on; a newline at the start of a line yields an empty line instead.
            if (end == start && text.charAt(end) != '\n') {
                end++;
            }
            result.addElement(text.substring(start, end));
            start = end;
            if (start < text.length() && (text.charAt(start) == ' ' || text.charAt(start) == '\n')) {
                start++;
            }
        }
        return result;
    }

    protected void paintChildren(Graphics g) {
        int boxWidth = this.width - 20;
        if (this.lines == null) {
            this.lines = this.wrap(this.message, boxWidth - 16);
        }
        String title;
        int titleColor;
        if (this.kind == 101) {
            title = "Lỗi";
            titleColor = 0xCC0000;
        } else if (this.kind == 102) {
            title = "Xác nhận";
            titleColor = 0x336699;
        } else {
            title = "Thông báo";
            titleColor = 0xFF9900;
        }
        int lineHeight = this.font.getHeight() + 2;
        int titleHeight = this.font.getHeight() + 6;
        // With a 16 px font and three lines this is 22 + 3 * 18 + 12 = 88; it is clamped to the
        // space above the bar less 10, and the drawing loop below stops before a row would pass
        // the box bottom.
        int boxHeight = titleHeight + this.lines.size() * lineHeight + 12;
        int maxHeight = this.height - this.barHeight() - 10;
        if (boxHeight > maxHeight) {
            boxHeight = maxHeight;
        }
        int boxX = 10;
        // Centres the box in the area above the soft-key bar; the shift halves the free height.
        int boxY = (this.height - this.barHeight() - boxHeight) >> 1;
        g.setColor(0xF4F4F4);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(titleColor);
        g.fillRect(boxX, boxY, boxWidth, titleHeight);
        g.setColor(0x666666);
        // Width and height less 1 keep the border inside the filled rectangle.
        g.drawRect(boxX, boxY, boxWidth - 1, boxHeight - 1);
        g.setColor(0xFFFFFF);
        this.font.drawString(g, title, boxX + 8, boxY + 3);
        g.setColor(0);
        int textY = boxY + titleHeight + 6;
        for (int i = 0; i < this.lines.size() && textY + lineHeight <= boxY + boxHeight; i++) {
            String line = (String) this.lines.elementAt(i);
            if (this.waiting && i == this.lines.size() - 1) {
                // While waiting, the last line gets as many dots as the count, 0 to 3.
                line = line + "...".substring(0, this.dots);
            }
            this.font.drawString(g, line, boxX + 8, textY);
            textY += lineHeight;
        }
        // Soft-key labels
        int barY = this.height - this.barHeight();
        g.setColor(0x2B2B2B);
        g.fillRect(0, barY, this.width, this.barHeight());
        g.setColor(0xFFFFFF);
        if (this.leftButton != null) {
            this.font.drawString(g, this.leftButton.getText(), 5, barY + 4);
        }
        if (this.rightButton != null) {
            // Right-aligned 5 px from the edge by measuring the label's width.
            this.font.drawString(g, this.rightButton.getText(), this.width - 5 - this.font.stringWidth(this.rightButton.getText()), barY + 4);
        }
    }
}
