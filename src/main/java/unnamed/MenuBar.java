/*
 * Pop-up menu fixed to the bottom of the canvas: a soft-key bar barHeight tall with SelectItem
 * rows above it, and height grows by rowHeight for each added item. open captures the parent
 * screen, records each option item's current choice and shows the menu. update then slides the
 * rows up and moves the highlight one row a step per tick. Keys and taps go through handleSoftKey,
 * which either cancels and restores the recorded choices or closes and passes the selected item to
 * the listener given to setListener. paintContent draws the captured screen, then the bar with its
 * two labels, then the clipped rows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.PainterSlot;
import sms.ScreenManager;

public final class MenuBar extends MainScreen implements OnSelectListener {
    /**
     * Chiều cao thanh menu = chiều cao ảnh nền bg.png
     */
    public static final int barHeight = ScreenManager.getImage("/taskbar/bg.png").getHeight();
    /**
     * Ordered SelectItem rows; row i is drawn at y = i * rowHeight inside the row area, and
     * selectedIndex indexes this list.
     */
    private Vector items = null;
    private Caption leftLabel = new Caption("Chọn");
    private Caption rightLabel = new Caption("Back");
    /**
     * Pixel height of each row; the constructor sets it from the canvas width, and it is used for
     * row positions, hit tests and resizing.
     */
    private int rowHeight = 24;
    private SelectItem currentItem = null;
    private int selectedIndex = 0;
    /**
     * Y offset of the highlight bar within the rows, moved by update towards selectedIndex *
     * rowHeight.
     */
    private int highlightY = 0;
    /**
     * scrollStep counts highlight steps from 0 up to scrollSteps, and a value above scrollSteps
     * means the slide is over. Because it starts equal to scrollSteps, the first update runs once
     * and puts the highlight on row 0: (0 + 1) * 24 - 24 = 0.
     */
    private int scrollSteps = 1;
    private int scrollStep = scrollSteps;
    private boolean scrollingUp = true;
    private MainScreen parentScreen = null;
    private OnSelectListener listener;
    /**
     * openStep runs from 0 to openSteps while opening is true; it starts at openSteps, so nothing
     * animates until open resets it.
     */
    private int openSteps = 1;
    private int openStep = openSteps;
    private boolean opening = false;
    private int offsetY = height;
    private BitmapFont font = mediumFont;
    private static Image background = null;
    /**
     * Captured parent screen painted behind the menu; open sets it and closing the menu drops it.
     */
    private Image screenshot;
    private boolean rightPressed = false;
    private boolean leftPressed = false;
    private boolean itemPressed = false;
    /**
     * Width of the row area, which is the widest row seen by addItem; clearItems resets it to 0.
     */
    private int menuWidth = 0;

    /**
     *
     * @param parentScreen màn hình cha nằm dưới menu
     * @param width int chiều rộng của menu
     */
    public MenuBar(MainScreen parentScreen, int width) {
        // The canvas width picks row height and font: up to 128 px gives 20 px rows and the small
        // font, up to 176 the small font, up to 320 the medium font, and wider screens the small
        // font with rows 8 px taller than the font.
        if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 128) {
            this.rowHeight = 20;
            this.font = smallFont;
        } else if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 176) {
            this.font = smallFont;
        } else if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 320) {
            this.font = mediumFont;
        } else {
            this.font = smallFont;
            this.rowHeight = this.font.getHeight() + 8;
        }
        background = ScreenManager.getImage("/taskbar/bg.png");
        this.parentScreen = parentScreen;
        this.width = width;
        setWidth(this.width);
        this.items = new Vector();
        this.setPainter((PainterSlot) null);
        // An empty menu is just the bar; addItem adds one row of height per item.
        this.height = barHeight;
    }

    /**
     * Chụp nền từ màn hình cha và bắt đầu hiệu ứng mở menu.
     */
    public final void open() {
        // The parent screen is captured first, then refreshItems shows this menu, and paintContent
        // draws this image behind the rows.
        screenshot = ImageCapture.captureScreen(parentScreen, (byte) 150);
        refreshItems();
        // Setting openStep to 0 with opening true starts the slide-in, and handleSoftKey ignores
        // every key until it ends.
        openStep = 0;
        opening = true;

        // Clear pressed states left from an earlier opening, so no soft key is drawn pressed.
        leftPressed = false;
        rightPressed = false;
        itemPressed = false;
    }

    public final void update(int ticks) {
        // The highlight starts one row away from selectedIndex and ends on it. With scrollSteps 1
        // and rowHeight 24, moving down to row 3 gives 48 then 72, and moving up to row 2 gives 72
        // then 48. After that scrollStep passes scrollSteps and the slide stops.
        if (scrollStep <= scrollSteps) {
            if (!scrollingUp) {
                highlightY = (selectedIndex - 1) * rowHeight + scrollStep * rowHeight / scrollSteps;
            } else {
                highlightY = (selectedIndex + 1) * rowHeight - scrollStep * rowHeight / scrollSteps;
            }
            scrollStep++;

            requestRepaintRegion();
        }
        if (opening) {
            // offsetY goes from height to 0, so the rows start below the clip and then move into
            // place. With openSteps 1 this is height on the first tick and 0 on the next, which
            // also ends opening.
            offsetY = height - openStep * height / openSteps;
            if (openStep == openSteps) {
                opening = false;
                offsetY = 0;
            }
            openStep++;

            requestRepaintRegion();
        }

    }

    public final void refreshItems() {
        SelectItem menuitem = null;
        for (int i = 0; i < items.size(); i++) {
            // Each option item's current choice is stored as defaultIndex, so a cancel with the
            // right soft key can put it back.
            if ((menuitem = (SelectItem) items.elementAt(i)).hasOptions()) {
                menuitem.defaultIndex = menuitem.getSelectedIndex();
            }
        }
        super.show();
    }

    /**
     * Drops the captured image and shows the parent screen again.
     */
    private void dismiss() {
        screenshot = null;
        parentScreen.show();
    }

    /*
     * Sự kiện phím, khi đang animation thì bỏ qua
     */
    public final void handleSoftKey(int i) {
        if (opening) {
            return;
        }
        // An empty menu closes on any key.
        if (items.size() == 0) {
            dismiss();
            return;
        }
        SelectItem menuitem = (SelectItem) items.elementAt(selectedIndex);
        // The right soft key cancels: every option item returns to the choice recorded when the
        // menu opened, then the menu closes.
        if (i == ScreenManager.keySoftRight) {
            SelectItem item = null;
            for (int j = 0; j < items.size(); j++) {
                if ((item = (SelectItem) items.elementAt(j)).hasOptions()) {
                    item.setSelectedIndex(item.defaultIndex);
                }
            }

            // A DownloadScreen parent gets finishLoadAlt instead of dismiss, so the parent is not
            // shown from here and only the screenshot is dropped.
            if (parentScreen instanceof DownloadScreen) {
                ((DownloadScreen) parentScreen).finishLoadAlt();

                screenshot = null;
            } else {
                dismiss();
            }

        } else if (i == ScreenManager.keySoftLeft) {
            if (parentScreen instanceof DownloadScreen) {
                ((DownloadScreen) parentScreen).finishLoad();
                screenshot = null;
            } else {
                dismiss();
            }
            // The menu closes first, then onSelect passes the selected item to the listener;
            // setListener must have been called before any selection.
            this.onSelect(new CommandEvent(null, (SelectItem) items.elementAt(selectedIndex)));
        } else if (i == ScreenManager.keyLeft) {
            // Left steps back through the item's options and wraps, so with 3 options index 0
            // becomes 2. Only that row is repainted.
            if (menuitem.hasOptions()) {
                int j = menuitem.getSelectedIndex();
                j--;
                if (j < 0) {
                    j = (menuitem.getOptionCount() - 1);
                }
                menuitem.setSelectedIndex(j);
                repaintRegion(0, selectedIndex * rowHeight, width, rowHeight);
            }

        } else if (i == ScreenManager.keyRight) {
            // Right steps forward and wraps from the last option back to 0.
            if (menuitem.hasOptions()) {
                int k = menuitem.getSelectedIndex();
                k++;
                if (k == menuitem.getOptionCount()) {
                    k = 0;
                }
                menuitem.setSelectedIndex(k);
                repaintRegion(0, selectedIndex * rowHeight, width, rowHeight);
            }

        } else if (i == ScreenManager.keyUp) {
            // Up moves one row with a slide. From row 0 it wraps to the last row and places the
            // highlight there at once; scrollStep is not reset, so no slide runs.
            if (selectedIndex > 0) {
                selectedIndex--;
                this.scrollStep = 0;
                scrollingUp = true;
            } else {
                selectedIndex = items.size() - 1;
                highlightY = selectedIndex * rowHeight;
                requestRepaintRegion();
            }
        } else if (i == ScreenManager.keyDown) {
            // Down mirrors up: one row with a slide, or a jump from the last row back to row 0.
            if ((selectedIndex < (items.size() - 1))) {
                selectedIndex++;
                this.scrollStep = 0;
                scrollingUp = false;
            } else {
                selectedIndex = 0;
                highlightY = selectedIndex * rowHeight;
                requestRepaintRegion();
            }
        } else if (i == ScreenManager.keyFire) {
            if (parentScreen instanceof DownloadScreen) {
                ((DownloadScreen) parentScreen).finishLoad();
                screenshot = null;
            } else {
                dismiss();
            }
            this.onSelect(new CommandEvent(null, (SelectItem) items.elementAt(selectedIndex)));
        }
    }

    public final void handlePointerPressed(int x, int y) {
        // A touch in the bar marks a soft key as pressed: right of width / 3 for the right key and
        // left of it for the left key, while x exactly at width / 3 marks neither.
        if (y > ((Displayable) ScreenManager.getCanvas()).getHeight() - barHeight) {
            if (x > width / 3) {
                rightPressed = true;
                requestRepaintRegion();
                return;
            } else if (x < width / 3) {
                leftPressed = true;
                requestRepaintRegion();
                return;
            }
        } else if (y > ((Displayable) ScreenManager.getCanvas()).getHeight() - height
                && x < 10 + menuWidth) {
            // The rows are taken to end at the bar, so their top is canvas height minus height.
            // For example, canvas 320 and height 102 give a top of 218, and a touch at y 250
            // selects row (250 - 218) / 24 = 1.
            selectedIndex = (y - (((Displayable) ScreenManager.getCanvas()).getHeight() - height))
                    / rowHeight;
            itemPressed = true;
            // With scrollStep at scrollSteps, the next update computes exactly selectedIndex *
            // rowHeight in either direction, so the highlight jumps to the touched row without
            // sliding.
            scrollStep = scrollSteps;
            requestRepaintRegion();
            return;
        }
    }

    public final void handlePointerReleased(int x, int y) {
        if (y > ((Displayable) ScreenManager.getCanvas()).getHeight() - barHeight) {
            // A soft key fires only if it was marked pressed and the release lands in its third of
            // the bar: the right third cancels, and the left third takes the keyFire path, which
            // selects the current row.
            if (x > width - width / 3 && rightPressed) {
                handleSoftKey(ScreenManager.keySoftRight);
                return;
            } else if (x < width / 3 && leftPressed) {
                handleSoftKey(ScreenManager.keyFire);
                return;
            }

        } else if (y > ((Displayable) ScreenManager.getCanvas()).getHeight() - height
                && x < 10 + menuWidth) {
            // A row is chosen only when the release is on the row the press selected; ending on
            // another row just clears the pressed state.
            if (itemPressed) {
                int c = y - (((Displayable) ScreenManager.getCanvas()).getHeight() - height);
                if (selectedIndex == (c / rowHeight)) {
                    handleSoftKey(ScreenManager.keyFire);
                    itemPressed = false;
                    rightPressed = false;
                    leftPressed = false;
                    return;
                }
            }
        } else {
            // Releasing above the rows or to their right, outside the menu, cancels like the right
            // soft key.
            handleSoftKey(ScreenManager.keySoftRight);
            itemPressed = false;
            rightPressed = false;
            leftPressed = false;
            return;
        }

        itemPressed = false;
        rightPressed = false;
        leftPressed = false;
        requestRepaintRegion();
    }

    public final void onSelect(CommandEvent menuentry) {
        listener.onSelect(menuentry);
    }

    public final void setListener(OnSelectListener commandlistener) {
        listener = commandlistener;
    }

    /**
     * Duplicates are ignored; Vector.contains finds them by equals. Each new row grows the menu by
     * rowHeight. menuWidth keeps the widest row, taken as text width plus 20 (a 60 px label gives
     * 80), while an item with options takes width - 10.
     */
    public final void addItem(SelectItem menuitem) {
        if (items.contains(menuitem)) {
            return;
        }
        items.addElement(menuitem);
        resize(height + rowHeight);
        int j = font.stringWidth(menuitem.getText()) + 20;
        if (menuitem.hasOptions()) {
            j = (width - 10);
        }
        if (menuWidth < j) {
            menuWidth = j;
        }
    }

    public final void setSoftLabel(Caption label, byte placement) {
        // placement is compared with SelectItem.STYLE_SINGLE for the left label and STYLE_MULTI
        // for the right label; any other value changes nothing.
        if (placement == SelectItem.STYLE_SINGLE) {
            leftLabel = label;
        }
        if (placement == SelectItem.STYLE_MULTI) {
            rightLabel = label;
        }
    }

    public final void removeItem(SelectItem menuitem) {
        // The menu shrinks only when the item was actually in the list.
        if (items.removeElement(menuitem)) {
            resize(height - rowHeight);
        }
    }

    public final void clearItems() {
        items.removeAllElements();
        menuWidth = 0;
        // Back to just the bar, with the highlight on the first row of the items added next.
        resize(barHeight);
        selectedIndex = 0;
        highlightY = 0;
    }

    public final int itemCount() {
        return items.size();
    }

    protected final void paintContent(Graphics graphics) {
        // The screenshot is drawn in canvas coordinates: translating by -getY() puts its corner at
        // the canvas origin even though the menu sits lower. The clip is saved and restored around
        // it so the rest of the paint keeps the requested clip.
        if (screenshot != null) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();

            graphics.setColor(0x000000);
            graphics.translate(0, -getY());
            graphics.setClip(0, 0, screenshot.getWidth(), screenshot.getHeight());
            graphics.fillRect(0, 0, width, screenshot.getHeight());
            graphics.drawImage(screenshot, 0, 0, Graphics.TOP | Graphics.LEFT);

            graphics.translate(0, getY());
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        int x = 0;
        // The bar image is drawn at each x from 0 to width, one pixel apart, along the bottom
        // barHeight pixels.
        while (x < width + 1) {
            graphics.drawImage(background, x, height - barHeight, Graphics.TOP | Graphics.LEFT);
            x++;
        }
        graphics.setColor(0xffffff);
        // This y centres the font in the bar; barHeight 30 and a 14 px font give height - 30 + 8.
        int j = (height - barHeight)
                + ((barHeight - font.getHeight()) >> 1);
        graphics.setColor(0xffffff);
        // A pressed soft key fills its third of the bar in white and its label is drawn in black.
        if (leftPressed) {
            graphics.fillRect(0, (height - barHeight) + 1,
                    width / 3, barHeight - 1);
            graphics.setColor(0x000000);
        }

        if (leftLabel != null) {
            font.drawString(graphics, leftLabel.getText(), 5, j);
        }
        graphics.setColor(0xffffff);
        if (rightPressed) {
            graphics.fillRect(width - width / 3, (height - barHeight) + 1,
                    width / 3, barHeight - 1);
            graphics.setColor(0x000000);
        }
        if (rightLabel != null) {
            // The right label ends 5 px from the right edge.
            font
                    .drawString(graphics,
                    rightLabel.getText(),
                    (width - 5)
                    - font
                    .stringWidth(rightLabel.getText()), j);
        }
        
        // Move the origin to the top of the bar to draw the separator line across it.
        graphics.translate(0, height - barHeight);
        graphics.setClip(0, 0, width, barHeight);
        graphics.setColor(0xc1c1c1);
        graphics.drawLine(0, 0, width, 0);

        // Undo the bar translation, shift 5 px right and then 5 px up, and clip to the row area,
        // which is menuWidth wide and 2 px taller than the rows.
        graphics.translate(5, barHeight - height);
        graphics.translate(0, -5);
        graphics.setClip(0, 0, menuWidth, (height - barHeight) + 2);
        if (items.size() > 0) {
            graphics.setColor(0x2f2f2f);
            // Everything in the row area is drawn at offsetY, so during the open slide the rows
            // move up into view.
            graphics.fillRect(0, offsetY, width, height);
            graphics.setColor(0xff9900);
            graphics.fillRect(0, offsetY + highlightY, menuWidth, rowHeight);
            for (int index = 0; index < items.size(); index++) {
                int rowY = offsetY + (index * rowHeight);
                currentItem = (SelectItem) items.elementAt(index);

                graphics.setColor(0xcccccc);
                // Rows are grey; the selected row turns white only once its slide is over.
                if (this.scrollStep < this.scrollSteps) {
                    graphics.setColor(0xcccccc);
                }
                if (this.scrollStep > this.scrollSteps && index == selectedIndex) {
                    graphics.setColor(0xffffff);
                }
                font.drawString(graphics, currentItem.getText(), 9, rowY+(rowHeight>>1)- (font.getHeight()>>1));

                graphics.setColor(0x383838);

                // The row below the selection keeps its top line only while sliding down, and the
                // selected row keeps its own only while sliding up, so no separator crosses a
                // settled highlight.
                if (index == (selectedIndex + 1)
                        ? (this.scrollStep < this.scrollSteps && !this.scrollingUp)
                        : (index != selectedIndex || (this.scrollStep < this.scrollSteps && this.scrollingUp))) {
                    graphics.drawLine(0, rowY, menuWidth, rowY);
                }
                graphics.setColor(0xffffff);
                if (currentItem.hasOptions()) {

                    // Canvases up to 176 px wide put the choice right after the label between two
                    // arrows, with c just past the label text. Wider canvases put the left arrow
                    // at mid-width, the text 10 px right of it, and the right arrow at width - 20.
                    if (((Displayable) ScreenManager.getCanvas()).getWidth() <= 176) {
                        int c = (9 + font.stringWidth(currentItem.getText()) + 1);
                        graphics.fillTriangle(c + 4, rowY + 7, c + 4, rowY
                                + 16, c, rowY + 12);
                        font
                                .drawString(graphics,
                                currentItem.getSelectedOption(),
                                c + 6,
                                rowY+(rowHeight>>1)- (font.getHeight()>>1));
                        graphics
                                .fillTriangle(
                                c + 6
                                + font.stringWidth(currentItem
                                .getSelectedOption())
                                + 1,
                                rowY + 7,
                                c + 6
                                + font.stringWidth(currentItem
                                .getSelectedOption())
                                + 1,
                                rowY + 16,
                                c
                                + 6
                                + font
                                .stringWidth(currentItem
                                .getSelectedOption())
                                + 1 + 4,
                                rowY + 12);
                    } else {
                        int b = rowY+(rowHeight>>1);
                        graphics.fillTriangle(width >> 1, b - 4,
                                width >> 1, b + 4,
                                (width >> 1) - 6, b);
                        int d = (width >> 1) + 10;
                        font.drawString(graphics, currentItem.getSelectedOption(),d,rowY+(rowHeight>>1)- (font.getHeight()>>1));
                        graphics.fillTriangle((width - 20),
                                b - 4,
                                (width - 20),
                                b + 4,
                                (width - 20) + 6,
                                b);
                    }
                }
            }
        }
        graphics.setColor(0xffffff);
        // The frame around the row area is drawn at offsetY, so it moves with the rows.
        graphics.drawRoundRect(0, offsetY, menuWidth - 1, (height - barHeight) + 1, 5, 5);
        graphics.drawRect(1, offsetY + 1, menuWidth - 3, (height - barHeight) - 1);
    }

    public final void requestRepaintRegion() {
        // While the highlight slides, only the two rows it spans are repainted: selectedIndex - 1
        // and selectedIndex going down, selectedIndex and selectedIndex + 1 going up. Otherwise
        // the whole menu is repainted.
        if (scrollStep <= scrollSteps) {
            if (!scrollingUp) {
                super.repaintRegion(0, (selectedIndex - 1) * rowHeight, width, 2 * rowHeight);
            } else if (scrollingUp) {
                super.repaintRegion(0, selectedIndex * rowHeight, width, 2 * rowHeight);
            }
        } else {
            super.requestRepaintRegion();
        }
    }
}
