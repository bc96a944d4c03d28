package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontal tab strip. It keeps an ordered list of tabs and one current tab that receives keys,
 * ticks and painting. It also holds a queue of short notices painted near the top-right corner.
 */
public class TabBar {
    /**
     * The list order is the order in which tabs are drawn and cycled with LEFT and RIGHT.
     */
    private final Vector items = new Vector();
    private Dialog current;
    /**
     * Flipped at the end of every drawItems call, so an inactive tab with unread content
     * alternates between the alert gradient and plain background on each paint.
     */
    private boolean blink;
    /**
     * Queue of TabNotice entries. Only the first entry counts down and is painted.
     */
    public Vector messages = new Vector();

    /**
     * Agrega un item a la lista de items
     *
     * @param item itemhud
     */
    public final void addItem(Dialog item) {
        this.items.addElement(item);
        // Only the first tab added becomes current and gets onShow. Later additions leave the
        // selection alone.
        if (this.items.size() == 1) {
            setCurrent(item);
        }
    }

    /**
     * The list is emptied, and the current tab is hidden and unset, as no tab is left to show.
     */
    public final void clear() {
        synchronized (this.items) {
            this.items.removeAllElements();
        }
        hideCurrent();
        this.current = null;
    }

    /**
     * Removes every tab with this name. If the current tab has that name, the selection first
     * moves to the previous tab, so it is hidden before it leaves the list. Requires a current
     * tab.
     */
    public void removeByName(String name) {
        if (this.current.getName().equals(name)) {
            selectPrevious();
        }
        synchronized (this.items) {
            // the index only advances when nothing was removed at it
            for (int i = 0; i < this.items.size(); ) {
                Dialog item = (Dialog) this.items.elementAt(i);
                if (item.getName().equals(name)) {
                    this.items.removeElement(item);
                } else {
                    i++;
                }
            }
        }
        // With no other tab to move to (the only tab removed), the removed tab is hidden and unset.
        if (!this.items.contains(this.current)) {
            hideCurrent();
            this.current = null;
        }
    }

    /**
     * Linear search that returns the first tab with this name, or null when none matches.
     */
    public final Dialog findByName(String key) {
        for (int i = 0; i < this.items.size(); i++) {
            Dialog item = (Dialog) this.items.elementAt(i);
            if (item.getName().equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Null and the tab that is already current are ignored. Otherwise the old tab gets onHide
     * before the new one gets onShow.
     */
    public final void setCurrent(Dialog item) {
        if ((item != null) && (!item.equals(this.current))) {
            if (this.current != null) {
                this.current.onHide();
            }
            this.current = item;
            if (this.current != null) {
                this.current.onShow();
            }
        }
    }

    /**
     * Returns the tab after the current one, wrapping from last to first. With 3 tabs and current
     * at index 2 it returns index 0. If the current tab is not in the list (index -1), or there is
     * no current tab, it returns the first tab. It returns null for an empty list with no current
     * tab.
     */
    Dialog nextItem() {
        final int size = this.items.size();
        Dialog item = null;
        if (this.current != null) {
            final int i = this.items.indexOf(this.current);
            if (size - 1 > i) {
                item = (Dialog) this.items.elementAt(i + 1);
            } else {
                item = (Dialog) this.items.elementAt(0);
            }
        } else if (size > 0) {
            item = (Dialog) this.items.elementAt(0);
        }
        return item;
    }

    /**
     * Mirror of nextItem, wrapping from first to last. If the current tab is not found, or there
     * is no current tab, it returns the last tab. With a single tab it returns that same tab, so
     * selecting it changes nothing.
     */
    private Dialog previousItem() {
        final int size = this.items.size();
        Dialog item = null;
        if (this.current != null) {
            final int i = this.items.indexOf(this.current);
            if (i - 1 >= 0) {
                item = (Dialog) this.items.elementAt(i - 1);
            } else {
                item = (Dialog) this.items.lastElement();
            }
        } else if (size > 0) {
            item = (Dialog) this.items.lastElement();
        }
        return item;
    }

    /**
     * Does nothing when nextItem finds no tab.
     */
    private void selectNext() {
        final Dialog item;
        if ((item = nextItem()) != null) {
            setCurrent(item);
        }
    }

    private void selectPrevious() {
        final Dialog item;
        if ((item = previousItem()) != null) {
            setCurrent(item);
        }
    }

    public final Dialog getCurrent() {
        return this.current;
    }

    public final void showCurrent() {
        if (this.current != null) {
            this.current.onShow();
        }
    }

    public final void hideCurrent() {
        if (this.current != null) {
            this.current.onHide();
        }
    }


    /**
     * The current tab gets the key first. LEFT and RIGHT switch tabs only when it returns false.
     * With no current tab, the arrows select the last or the first tab.
     */
    public final void handleKey(int key) {
        if (this.current != null) {
            if (!this.current.handleKey(key)) {
                if (key == KeyCodes.keyLeft) {
                    selectPrevious();
                } else if (key == KeyCodes.keyRight) {
                    selectNext();
                }
            }
        } else {
            if (key == KeyCodes.keyLeft) {
                selectPrevious();
            } else if (key == KeyCodes.keyRight) {
                selectNext();
            }
        }
    }

    /**
     * Both gradients are built once, together, 18 pixels tall, from the screen colours at that
     * moment. Only alertTabImage is checked because both are set in the same step. Later colour
     * changes are not picked up.
     */
    private static void initImages() {
        if (ChatMidlet.getInstance().screen.alertTabImage == null) {
            ChatMidlet.getInstance().screen.activeTabImage = unnamed.ColorHelper.createGradient(ChatMidlet.getInstance().screen.getActiveColor(), ChatMidlet.getInstance().screen.getBackgroundColor(), 18);
            ChatMidlet.getInstance().screen.alertTabImage = unnamed.ColorHelper.createGradient(ChatMidlet.getInstance().screen.getAlertColor(), ChatMidlet.getInstance().screen.getBackgroundColor(), 18);
        }
    }

    /**
     * Passes elapsed time to the current tab and counts down only the first notice, so queued
     * notices appear one after another. Example: a 1000 ms notice with 250 ms ticks is removed on
     * the fourth tick.
     */
    public final void tick(long millis) {
        if (this.current != null) {
            this.current.tick(millis);
        }

        if (this.messages.size() > 0) {
            TabNotice msj = ((TabNotice) this.messages.firstElement());
            msj.timeLeft -= millis;
            if (((TabNotice) this.messages.firstElement()).timeLeft <= 0) {
                this.messages.removeElementAt(0);
            }
        }
    }

    /**
     * Three layouts. With sessionLimit 2, tabs are half-width; with more than two tabs only
     * current and next are shown between arrow boxes. Otherwise, with more than three tabs,
     * previous, current and next are shown between arrow boxes. In every other case all tabs are
     * drawn in list order. addItem takes only Dialogs, so every tab drawn here is of
     * that type.
     */
    private void drawItems(Graphics g) {
        int offsetx = 1;
        String text;
        initImages();
        final int itemsSize = this.items.size();
        // Width per tab when three share the row, with 24 pixels held back for the arrow boxes.
        // Example: a 240-pixel screen gives (240 - 24) / 3 = 72.
        final int itemwidth = (ChatMidlet.getInstance().screen.getWidth() - 24) / 3;
        final Dialog current = this.current;
        final int idxCurrent = this.items.indexOf(current);
        final Dialog previous = previousItem();
        final Dialog next = nextItem();
        // By default the tab row starts at y 33 and is 16 pixels tall. sessionLimit 1 or 2 moves
        // it to y 2 with height 14, inside the 17-pixel header that paint uses then.
        int lineSize, sizeY = 33, heightY = 16;
        if (Config.sessionLimit == 1) {
            sizeY = 2;
            heightY = 14;
        } else if (Config.sessionLimit == 2) {
            sizeY = 2;
            heightY = 14;
        }
        // Number of title characters kept before "..." when a title is too wide: 7, or 4 with
        // sessionLimit 1.
        // A title too wide but no longer than that is kept whole.
        int longDynamic = 7;
        if (Config.sessionLimit == 1) longDynamic = 4;
        // With sessionLimit 2, each tab takes half the width left after the arrow boxes: a
        // 240-pixel screen gives 108.
        if (Config.sessionLimit == 2) {
            //Doble split items
            final int itemsw = (ChatMidlet.getInstance().screen.getWidth() - 24) / 2;
            //left-icon
            if (itemsSize > 2) {
                // Left arrow box, 11 pixels wide. offsetx then advances by the same 11 so the tabs
                // start right after it.
                g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                HudRenderer.drawFrame(g, offsetx, sizeY, 10 + 1, heightY);
                g.setColor(ThemeColors.getFocusColor());
                HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, 10 - 1, heightY - 3);
                g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                g.fillRect(offsetx + 2, sizeY + 2, 10 - 2, heightY - 3);
                ColorHelper.drawLeftArrow(g, 7, sizeY + 8, ThemeColors.getInfoColor());
                offsetx += 10 + 1;
                //Current
                if (current != null) {
                    // The current tab is raised 2 pixels and drawn 2 pixels taller than the
                    // others. Its title is bold and lifted by 2 to match.
                    text = current.getTitle();
                    lineSize = ChatMidlet.getInstance().screen.getBoldFont().stringWidth(text);
                    g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                    HudRenderer.drawFrame(g, offsetx, sizeY - 2, itemsw, heightY + 2);
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemsw - 1 - 1, heightY - 3 + 2);
                    // An inactive tab with unread content shows the alert gradient only on frames
                    // where blink is set; otherwise it is filled with the background colour.
                    // Active tabs get the active gradient.
                    if (!current.isActive()) {
                        if (current.hasUnread() && this.blink) {
                            g.setColor(ThemeColors.getFocusColor());
                            HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemsw - 1 - 1, heightY - 3 + 2);
                            ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2 - 2, itemsw - 1 - 2, heightY - 3 + 2, ChatMidlet.getInstance().screen.alertTabImage);
                        } else {
                            g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                            g.fillRect(offsetx + 1 + 1, sizeY + 2 - 2, itemsw - 1 - 2, heightY - 3 + 2);
                        }
                    } else {
                        g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                        HudRenderer.drawFrame(g, offsetx, sizeY - 2, itemsw, heightY + 2);
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemsw - 1 - 1, heightY - 3 + 2);
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY, itemsw - 1 - 2, heightY - 1 + 2, ChatMidlet.getInstance().screen.activeTabImage);
                    }

                    // Titles wider than the tab minus 6 pixels of padding are cut to longDynamic
                    // characters plus "...".
                    if (lineSize > itemsw - 6) {
                        ChatMidlet.getInstance().screen.getBoldFont().drawString(g, text.substring(0, Math.min(longDynamic, text.length())) + "...", offsetx + (itemsw >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        ChatMidlet.getInstance().screen.getBoldFont().drawString(g, text, offsetx + (itemsw >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    offsetx += itemsw;
                }
                //Next
                if (next != null && !(next).equals(current) && !(next).equals(previous)) {
                    text = next.getTitle();
                    lineSize = ChatMidlet.getInstance().screen.getFont().stringWidth(text);
                    g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                    HudRenderer.drawFrame(g, offsetx, sizeY, itemsw, heightY);
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemsw - 1 - 1, heightY - 3);
                    if (!next.isActive()) {
                        if (next.hasUnread() && this.blink) {
                            g.setColor(ThemeColors.getFocusColor());
                            HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemsw - 1 - 1, heightY - 3);
                            ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemsw - 1 - 2, heightY - 3, ChatMidlet.getInstance().screen.alertTabImage);
                        } else {
                            g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                            g.fillRect(offsetx + 1 + 1, sizeY + 2, itemsw - 1 - 2, heightY - 3);
                        }
                    } else {
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemsw - 1 - 1, heightY - 2);
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemsw - 1 - 2, heightY - 1, ChatMidlet.getInstance().screen.activeTabImage);
                    }
                    if (lineSize > itemsw - 6) {
                        ChatMidlet.getInstance().screen.getFont().drawString(g, text.substring(0, Math.min(longDynamic, text.length())) + "...", offsetx + (itemsw >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        ChatMidlet.getInstance().screen.getFont().drawString(g, text, offsetx + (itemsw >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    }
                    offsetx += itemsw;
                }
                //Right icon
                g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                HudRenderer.drawFrame(g, offsetx, sizeY, 10 + 1, heightY);
                g.setColor(ThemeColors.getFocusColor());
                HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, 10 - 1, heightY - 3);
                g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                g.fillRect(offsetx + 2, sizeY + 2, 10 - 2, heightY - 3);
                ColorHelper.drawRightArrow(g, offsetx + 2 + 4, sizeY + 8, ThemeColors.getInfoColor());
            } else {
                // Two or fewer tabs: all are drawn in list order with no arrow boxes.
                int linesize;
                Dialog item;
                for (int i = 0; i < this.items.size(); i++) {
                    item = (Dialog) this.items.elementAt(i);

                    if (item.isActive()) {
                        linesize = ChatMidlet.getInstance().screen.getBoldFont().stringWidth(item.getTitle());
                    } else {
                        linesize = ChatMidlet.getInstance().screen.getFont().stringWidth(item.getTitle());
                    }
                    String s1 = item.getTitle();
                    if (!item.isActive()) {
                        g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                        HudRenderer.drawFrame(g, offsetx, sizeY, itemsw, heightY);
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemsw - 2, heightY - 3);
                        if (item.hasUnread() && this.blink) {
                            g.setColor(ThemeColors.getFocusColor());
                            HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemsw - 2, heightY - 3);
                            ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemsw - 3, heightY - 3, ChatMidlet.getInstance().screen.alertTabImage);
                        } else {
                            g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                            g.fillRect(offsetx + 1 + 1, sizeY + 2, itemsw - 3, heightY - 3);
                        }
                    } else {
                        g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                        HudRenderer.drawFrame(g, offsetx, sizeY - 2, itemsw, heightY - 3 + 5);
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemsw - 2, heightY - 3 + 2);
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY, itemsw - 3, heightY - 1 + 2, ChatMidlet.getInstance().screen.activeTabImage);
                    }

                    if (item.isActive()) {
                        if (linesize > itemsw - 6) {
                            ChatMidlet.getInstance().screen.getBoldFont().drawString(g, s1.substring(0, Math.min(longDynamic, s1.length())) + "...", offsetx + (itemsw >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            ChatMidlet.getInstance().screen.getBoldFont().drawString(g, s1, offsetx + (itemsw >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } else {
                        if (linesize > itemsw - 6) {
                            ChatMidlet.getInstance().screen.getFont().drawString(g, s1.substring(0, Math.min(longDynamic, s1.length())) + "...", offsetx + (itemsw >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            ChatMidlet.getInstance().screen.getFont().drawString(g, s1, offsetx + (itemsw >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                    offsetx += itemsw;
                }
            }
        } else if (itemsSize > 3) {
            //left-icon
            g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
            HudRenderer.drawFrame(g, offsetx, sizeY, 10 + 1, heightY);
            g.setColor(ThemeColors.getFocusColor());
            HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, 10 - 1, heightY - 3);
            g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
            g.fillRect(offsetx + 2, sizeY + 2, 10 - 2, heightY - 3);
            ColorHelper.drawLeftArrow(g, 7, sizeY + 8, ThemeColors.getInfoColor());

            offsetx += 10 + 1;
            // Skipped when previous wraps round to the current tab itself.
            if (previous != null && !(previous).equals(current)) {
                text = previous.getTitle();
                lineSize = ChatMidlet.getInstance().screen.getFont().stringWidth(text);
                g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                HudRenderer.drawFrame(g, offsetx, sizeY, itemwidth, heightY);
                g.setColor(ThemeColors.getFocusColor());
                HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 1 - 1, heightY - 3);
                if (!previous.isActive()) {
                    if (previous.hasUnread() && this.blink) {
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 1 - 1, heightY - 3);
                        unnamed.ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 3, ChatMidlet.getInstance().screen.alertTabImage);
                    } else {
                        g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                        g.fillRect(offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 3);
                    }
                } else {
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 1 - 1, heightY - 2);
                    unnamed.ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 1, ChatMidlet.getInstance().screen.activeTabImage);
                }
                if (lineSize > itemwidth - 6) {
                    ChatMidlet.getInstance().screen.getFont().drawString(g, text.substring(0, Math.min(longDynamic, text.length())) + "...", offsetx + (itemwidth >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    ChatMidlet.getInstance().screen.getFont().drawString(g, text, offsetx + (itemwidth >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                offsetx += itemwidth;
            }

            //Current
            if (current != null) {
                text = current.getTitle();
                lineSize = ChatMidlet.getInstance().screen.getBoldFont().stringWidth(text);
                g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                HudRenderer.drawFrame(g, offsetx, sizeY - 2, itemwidth, heightY + 2);
                g.setColor(ThemeColors.getFocusColor());
                HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemwidth - 2, heightY - 3 + 2);
                if (!current.isActive()) {
                    if (current.hasUnread() && this.blink) {
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemwidth - 2, heightY - 3 + 2);
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2 - 2, itemwidth - 3, heightY - 3 + 2, ChatMidlet.getInstance().screen.alertTabImage);
                    } else {
                        g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                        g.fillRect(offsetx + 1 + 1, sizeY + 2 - 2, itemwidth - 3, heightY - 3 + 2);
                    }
                } else {
                    g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                    HudRenderer.drawFrame(g, offsetx, sizeY - 2, itemwidth, heightY + 2);
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemwidth - 2, heightY - 3 + 2);
                    // With sessionLimit 0 the active gradient starts 2 pixels lower than in the
                    // other modes.
                    if (Config.sessionLimit == 0) {
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 1 + 2, ChatMidlet.getInstance().screen.activeTabImage);
                    } else {
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY, itemwidth - 1 - 2, heightY - 1 + 2, ChatMidlet.getInstance().screen.activeTabImage);
                    }
                }

                if (lineSize > itemwidth - 6) {
                    ChatMidlet.getInstance().screen.getBoldFont().drawString(g, text.substring(0, Math.min(longDynamic, text.length())) + "...", offsetx + (itemwidth >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    ChatMidlet.getInstance().screen.getBoldFont().drawString(g, text, offsetx + (itemwidth >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                offsetx += itemwidth;
            }

            //Nextitem
            if (next != null && !next.equals(this.current) && !next.equals(previous)) {
                text = next.getTitle();
                lineSize = ChatMidlet.getInstance().screen.getFont().stringWidth(text);
                g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                HudRenderer.drawFrame(g, offsetx, sizeY, itemwidth, heightY);
                g.setColor(ThemeColors.getFocusColor());
                HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 1 - 1, heightY - 3);
                if (!next.isActive()) {
                    if (next.hasUnread() && this.blink) {
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 1 - 1, heightY - 3);
                        unnamed.ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 3, ChatMidlet.getInstance().screen.alertTabImage);
                    } else {
                        g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                        g.fillRect(offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 3);
                    }
                } else {
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 1 - 1, heightY - 2);
                    unnamed.ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 1, ChatMidlet.getInstance().screen.activeTabImage);
                }
                if (lineSize > itemwidth - 6) {
                    ChatMidlet.getInstance().screen.getFont().drawString(g, text.substring(0, Math.min(longDynamic, text.length())) + "...", offsetx + (itemwidth >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    ChatMidlet.getInstance().screen.getFont().drawString(g, text, offsetx + (itemwidth >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                offsetx += itemwidth;
            }
            //Right icon
            g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
            HudRenderer.drawFrame(g, offsetx, sizeY, 10 + 1, heightY);
            g.setColor(ThemeColors.getFocusColor());
            HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, 10 - 1, heightY - 3);
            g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
            g.fillRect(offsetx + 2, sizeY + 2, 10 - 2, heightY - 3);
            ColorHelper.drawRightArrow(g, offsetx + 2 + 4, sizeY + 8, ThemeColors.getInfoColor());
        } else {
            // Three or fewer tabs, with any sessionLimit other than 2: all fit, so no arrow boxes
            // are drawn.
            int linesize;
            Dialog item;
            //Todos los items son visibles.
            for (int i = 0; i < this.items.size(); i++) {
                item = (Dialog) this.items.elementAt(i);
                if (item.isActive()) {
                    linesize = ChatMidlet.getInstance().screen.getBoldFont().stringWidth(item.getTitle());
                } else {
                    linesize = ChatMidlet.getInstance().screen.getFont().stringWidth(item.getTitle());
                }
                String s1 = item.getTitle();
                if (!item.isActive()) {
                    g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                    HudRenderer.drawFrame(g, offsetx, sizeY, itemwidth, heightY);
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 2, heightY - 3);
                    if (item.hasUnread() && this.blink) {
                        g.setColor(ThemeColors.getFocusColor());
                        HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1, itemwidth - 2, heightY - 3);
                        unnamed.ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 3, heightY - 3, ChatMidlet.getInstance().screen.alertTabImage);
                    } else {
                        g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
                        g.fillRect(offsetx + 1 + 1, sizeY + 2, itemwidth - 3, heightY - 3);
                    }
                } else {
                    g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
                    HudRenderer.drawFrame(g, offsetx, sizeY - 2, itemwidth, heightY - 3 + 5);
                    g.setColor(ThemeColors.getFocusColor());
                    HudRenderer.drawFrame(g, offsetx + 1, sizeY + 1 - 2, itemwidth - 2, heightY - 3 + 2);
                    if (Config.sessionLimit == 0) {
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY + 2, itemwidth - 1 - 2, heightY - 1 + 2, ChatMidlet.getInstance().screen.activeTabImage);
                    } else {
                        ColorHelper.drawGradient(g, offsetx + 1 + 1, sizeY, itemwidth - 1 - 2, heightY - 1 + 2, ChatMidlet.getInstance().screen.activeTabImage);
                    }
                }

                if (item.isActive()) {
                    if (linesize > itemwidth - 6) {
                        ChatMidlet.getInstance().screen.getBoldFont().drawString(g, s1.substring(0, Math.min(longDynamic, s1.length())) + "...", offsetx + (itemwidth >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        ChatMidlet.getInstance().screen.getBoldFont().drawString(g, s1, offsetx + (itemwidth >> 1), sizeY + (heightY >> 1) - 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    if (linesize > itemwidth - 6) {
                        ChatMidlet.getInstance().screen.getFont().drawString(g, s1.substring(0, Math.min(longDynamic, s1.length())) + "...", offsetx + (itemwidth >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        ChatMidlet.getInstance().screen.getFont().drawString(g, s1, offsetx + (itemwidth >> 1), sizeY + (heightY >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                offsetx += itemwidth;
            }
        }
        // Runs after every layout, so the blink phase changes once per paint.
        this.blink = !this.blink;
    }

    /**
     * Each notice lasts 1000 ms of tick time and waits behind any notices already queued.
     */
    public final void addMessage(String text) {
        TabNotice msj = new TabNotice();
        msj.text = text;
        msj.timeLeft = 1000;
        this.messages.addElement(msj);
    }

    /**
     * Paint order is header, tab row, the current tab's content, then the first notice, which
     * comes last so it sits on top.
     */
    public final void paint(Graphics g) {
        // The header is 17 pixels tall, or 50 when sessionLimit is 0 so that it holds the tab row
        // at y 33.
        int itemheight = 17;
        if (Config.sessionLimit == 0) {
            itemheight = 50;
        }
        // The header gradient is built on the first paint only, so its height stays whatever
        // sessionLimit gave at that time.
        if (ChatMidlet.getInstance().screen.headerImage == null) {
            ChatMidlet.getInstance().screen.headerImage = unnamed.ColorHelper.createGradient(ChatMidlet.getInstance().screen.getHeaderTopColor(), ChatMidlet.getInstance().screen.getHeaderBottomColor(), itemheight);
        }
        unnamed.ColorHelper.drawGradient(g, 0, 0, ChatMidlet.getInstance().screen.getWidth(), itemheight, ChatMidlet.getInstance().screen.headerImage);
        g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
        // One-pixel border line, 2 pixels above the bottom edge of the header.
        g.fillRect(0, itemheight - 2, ChatMidlet.getInstance().screen.getWidth(), 1);
        drawItems(g);
        if (this.current != null) {
            this.current.paintTab(g);
        }

        if (this.messages.size() > 0) {
            String txt = ((TabNotice) this.messages.firstElement()).text;
            int txtlines = ChatMidlet.getInstance().screen.getFont().stringWidth(txt);
            // Right-aligned box: 4 pixels of margin, then the text width, then 4 pixels of
            // padding. Example: a 240-pixel screen and 60-pixel text give posx 172 and a box
            // spanning 172 to 236.
            int posx = ChatMidlet.getInstance().screen.getWidth() - 4 - txtlines - 4;
            int posy = 4;
            // Other sessionLimit values place the box on the top edge, starting at the screen
            // width minus the text width.
            if (Config.sessionLimit != 0) {
                posx = ChatMidlet.getInstance().screen.getWidth() - txtlines;
                posy = 0;
            }

            g.setColor(ChatMidlet.getInstance().screen.getBackgroundColor());
            g.fillRect(posx, posy, txtlines + 4, ChatMidlet.getInstance().screen.getFont().getHeight() + 4);
            g.setColor(ChatMidlet.getInstance().screen.getBorderColor());
            g.drawRect(posx, posy, txtlines + 4, ChatMidlet.getInstance().screen.getFont().getHeight() + 4);
            ChatMidlet.getInstance().screen.getFont().drawString(g, txt, posx + 2, posy + (ChatMidlet.getInstance().screen.getFont().getHeight() >> 1), Graphics.VCENTER | Graphics.LEFT);
        }
    }
}
