package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

/**
 * The player panel of DownloadScreen: the song, the download progress and playing time, and a row
 * of four controls (previous song, play/stop, next song, volume). Left and right move the cursor
 * over the controls; DownloadScreen acts on Fire by asking which control the cursor is on. While a
 * song plays (mode 1), up and down on the volume control change SoundSettings.volume, which
 * DownloadScreen then applies to the player. A tap on a control puts the cursor on it.
 */
public final class PlayerPanel extends Widget2 {
    /**
     * Controls, numbered as setCurrentIndex takes them; 0 is none (setSelectedIndex).
     */
    private static final int PLAY = 1;
    private static final int PREVIOUS = 2;
    private static final int NEXT = 3;
    private static final int VOLUME = 4;
    /**
     * The controls from left to right.
     */
    private static final int[] ORDER = new int[]{PREVIOUS, PLAY, NEXT, VOLUME};

    private String song = "";
    private int progress = 0;
    private int seconds = 0;
    /**
     * Milliseconds played of the song. The clock runs while a song plays (mode 1) and no chunk is
     * awaited.
     */
    private int played = 0;
    private boolean waiting = false;
    /**
     * 0 stopped or loading, 1 playing.
     */
    private byte mode = 0;
    /**
     * True from the preview request until the preview is stopped: Fire on play/stop then stops.
     */
    private boolean editable = false;
    private int currentIndex = PLAY;
    /**
     * The control last fired, drawn pressed; 0 for none.
     */
    private int selectedIndex = 0;
    private int rowHeight;

    public PlayerPanel() {
        this.rowHeight = this.font.getHeight() + 8;
        this.setSize(ScreenManager.getCanvas().getWidth(), 3 * this.rowHeight);
    }

    public final void setSong(String song) {
        this.song = song == null ? "" : song;
        this.repaint();
    }

    /**
     * Download progress in percent.
     */
    public final void setProgress(int percent) {
        this.progress = percent;
        this.repaint();
    }

    /**
     * Length of the song being played, in seconds; a length is known once playing starts.
     */
    public final void setPage(int seconds) {
        this.seconds = seconds;
        this.played = 0;
        if (seconds > 0) {
            this.mode = 1;
        }
        this.repaint();
    }

    public final void setMode(byte mode) {
        this.mode = mode;
        this.repaint();
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
        this.repaint();
    }

    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
        this.repaint();
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.repaint();
    }

    public final boolean hasPrevious() {
        return this.currentIndex == PREVIOUS;
    }

    public final boolean hasNext() {
        return this.currentIndex == NEXT;
    }

    /**
     * The cursor is on play/stop while nothing plays.
     */
    public final boolean isMainMode() {
        return this.currentIndex == PLAY && this.mode == 0;
    }

    /**
     * The cursor is on play/stop while a song plays.
     */
    public final boolean isSubMode() {
        return this.currentIndex == PLAY && this.mode == 1;
    }

    /**
     * A preview is on, so play/stop stops it.
     */
    public final boolean canDelete() {
        return this.editable;
    }

    /**
     * The cursor is on the volume control.
     */
    public final boolean isSelected() {
        return this.currentIndex == VOLUME;
    }

    /**
     * The player waits for the next chunk: the clock stops.
     */
    public final void show() {
        this.waiting = true;
    }

    /**
     * The chunk plays: the clock runs again.
     */
    public final void hide() {
        this.waiting = false;
    }

    public void update(int ms) {
        super.update(ms);
        if (this.mode == 1 && !this.waiting && this.played < this.seconds * 1000) {
            this.played += ms;
            this.repaint();
        }
    }

    private static String clock(int seconds) {
        return seconds / 60 + ":" + (seconds % 60 <= 9 ? "0" : "") + seconds % 60;
    }

    /**
     * Key press: left and right move the cursor (with wrap), up and down change the volume.
     */
    public final void handleKey(int key) {
        if (key == ScreenManager.keyLeft || key == ScreenManager.keyRight) {
            int i = 0;
            while (ORDER[i] != this.currentIndex && i < ORDER.length - 1) {
                i++;
            }
            i += key == ScreenManager.keyLeft ? ORDER.length - 1 : 1;
            this.currentIndex = ORDER[i % ORDER.length];
        } else if (key == ScreenManager.keyUp) {
            if (SoundSettings.volume < 10) {
                SoundSettings.volume++;
            }
        } else if (key == ScreenManager.keyDown) {
            if (SoundSettings.volume > 0) {
                SoundSettings.volume--;
            }
        }
        this.repaint();
    }

    /**
     * Key release: Fire draws the control under the cursor pressed, another key releases it.
     */
    public final void onKey(int key) {
        this.selectedIndex = key == ScreenManager.keyFire ? this.currentIndex : 0;
        this.repaint();
    }

    public final boolean hitTestPlay(int x, int y) {
        return this.hitControl(PLAY, x, y);
    }

    public final boolean hitTestVolume(int x, int y) {
        return this.hitControl(VOLUME, x, y);
    }

    public final boolean hitTestPrevious(int x, int y) {
        return this.hitControl(PREVIOUS, x, y);
    }

    public final boolean hitTestNext(int x, int y) {
        return this.hitControl(NEXT, x, y);
    }

    /**
     * True, with the cursor put on the control, when (x, y) is inside the control's cell.
     */
    private boolean hitControl(int control, int x, int y) {
        int cell = this.width / ORDER.length;
        for (int i = 0; i < ORDER.length; i++) {
            if (ORDER[i] == control) {
                if (y >= 2 * this.rowHeight && y < this.height && x >= i * cell && x < (i + 1) * cell) {
                    this.currentIndex = control;
                    this.repaint();
                    return true;
                }
            }
        }
        return false;
    }

    protected void paintContent(Graphics g) {
        g.setColor(0x282828);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0xFFFFFF);
        this.font.drawString(g, this.song, Widget.padding, 4);

        // Progress bar and playing time (time played / length while a song plays).
        String time = this.mode == 1 ? clock(this.played / 1000) + " / " + clock(this.seconds) : clock(this.seconds);
        int barWidth = this.width - 3 * Widget.padding - this.font.stringWidth(time);
        int barY = this.rowHeight + (this.rowHeight >> 1) - 2;
        g.setColor(0x656565);
        g.fillRect(Widget.padding, barY, barWidth, 4);
        g.setColor(0xFFC022);
        g.fillRect(Widget.padding, barY, barWidth * (this.progress < 0 ? 0 : this.progress > 100 ? 100 : this.progress) / 100, 4);
        g.setColor(0xCCCCCC);
        this.font.drawString(g, time, this.width - Widget.padding - this.font.stringWidth(time), this.rowHeight + 4);

        // The controls.
        int cell = this.width / ORDER.length;
        for (int i = 0; i < ORDER.length; i++) {
            String label;
            if (ORDER[i] == PREVIOUS) {
                label = "<<";
            } else if (ORDER[i] == NEXT) {
                label = ">>";
            } else if (ORDER[i] == PLAY) {
                label = this.editable ? "Dừng" : "Nghe";
            } else {
                label = "Âm " + SoundSettings.volume;
            }
            int x = i * cell;
            int y = 2 * this.rowHeight;
            if (ORDER[i] == this.selectedIndex) {
                g.setColor(0xFF9900);
                g.fillRoundRect(x + 2, y + 2, cell - 4, this.rowHeight - 4, 5, 5);
            }
            if (ORDER[i] == this.currentIndex && this.isFocused()) {
                g.setColor(0xFF9900);
                g.drawRoundRect(x + 2, y + 2, cell - 5, this.rowHeight - 5, 5, 5);
            }
            g.setColor(0xFFFFFF);
            this.font.drawString(g, label, x + (cell - this.font.stringWidth(label) >> 1), y + 4);
        }
    }
}
