/*
 * Paints a row showing the chat's title, then " - " and the nickname when one is set, with the
 * avatar at the right edge. A nickname wider than the space left scrolls one pixel per paint call;
 * keys and ticks are ignored, so the scroll speed follows the repaint rate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ScrollingTextItem extends BaseMenu {
    private int scrollOffset;
    /**
     * Source of the title, nickname and avatar, read on every paint.
     */
    private final ChatScreen value;

    ScrollingTextItem(ChatScreen value, String text, int index) {
        super(text, 2001);
        this.value = value;
    }

    public final void paint(Graphics g) {
        int textX;
        int clipHeight;
        int clipWidth;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
        g.setColor(ChatMidlet.getInstance().screen.getRowColor());
        g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        g.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        ChatMidlet.getInstance().screen.getTitleRenderer().drawString(g, value.title, this.getX() + 10, this.getY() + (this.getHeight() >> 1), 6);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        if(ChatScreen.getNickname(value) != null && ChatScreen.getNickname(value).length() > 0) {
        textX = this.getX() + 10 + ChatMidlet.getInstance().screen.getTitleRenderer().stringWidth(value.title);
        ChatMidlet.getInstance().screen.getBodyRenderer().drawString(g, " - ", textX, this.getY() + (this.getHeight() >> 1), 6);
        textX += ChatMidlet.getInstance().screen.getBodyRenderer().stringWidth(" - ");
        // The space runs to 10 px before the screen's right edge and is measured from the screen
        // width, not the item width.
        int available = ChatMidlet.getInstance().screen.getScreenWidth() - textX - 10;
        int nicknameWidth = ChatMidlet.getInstance().screen.getBodyRenderer().stringWidth(ChatScreen.getNickname(value));
        if(available < nicknameWidth) {
           // scroll a nickname that does not fit
           ++this.scrollOffset;
           // Example: nickname 120 px, available 100 px; the offset climbs to 30, where the text's
           // end sits 10 px inside the clip, then 31 resets it to -10 so the text restarts 10 px
           // right of its start.
           if(this.scrollOffset > nicknameWidth - available + 10) {
              this.scrollOffset = -10;
           }

           clipX = g.getClipX();
           clipY = g.getClipY();
           clipWidth = g.getClipWidth();
           clipHeight = g.getClipHeight();
           g.setClip(textX, this.getY(), available, this.getHeight());
           ChatMidlet.getInstance().screen.getBodyRenderer().drawString(g, ChatScreen.getNickname(value), textX - this.scrollOffset, this.getY() + (this.getHeight() >> 1), 6);
           g.setClip(clipX, clipY, clipWidth, clipHeight);
        } else {
           ChatMidlet.getInstance().screen.getBodyRenderer().drawString(g, ChatScreen.getNickname(value), textX, this.getY() + (this.getHeight() >> 1), 6);
        }
        }

        if(ChatScreen.getAvatarImage(value) != null) {
        // Anchor 24 is TOP|RIGHT, so the avatar's top-right corner sits 1 px inside the row's
        // top-right corner.
        g.drawImage(ChatScreen.getAvatarImage(value), this.getX() + this.getWidth() - 1, this.getY() + 1, 24);
        }

    }

    public final boolean handleKey(int keyCode) {
        return false;
    }

    public final void tick(long ticks) {
    }
}
