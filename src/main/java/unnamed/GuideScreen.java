/*
 * Builds a TextPanel once from the fixed LINES, inside the content area with a 4-px margin. Any
 * command returns to "Yahoo!" and removes this tab.
 */
package unnamed;

/**
 * The "Hướng dẫn" tab: how to use the chat client.
 */
public final class GuideScreen extends Dialog {
    private static final String[] LINES = {
        "Phím trái/phải: chuyển giữa các cửa sổ.",
        "Phím lên/xuống: chọn bạn trong danh sách, nhấn phím giữa để mở cửa sổ chat hoặc mở/đóng nhóm.",
        "Gõ tên để tìm bạn trong danh sách; \"Xóa\" để xóa ký tự.",
        "Trong cửa sổ chat: gõ tin nhắn rồi chọn \"Gửi\". Phím # đổi chữ hoa/thường.",
        "\"Tiếng Việt: Bật\" cho phép gõ tiếng Việt kiểu Telex."
    };

    public GuideScreen(TabBar tabBar) {
        super("Hướng dẫn", tabBar);
        setRightCommand("Đóng", 1);
        TextPanel text = new TextPanel("guide");
        text.setBounds(4, chat.screen.getContentTop() + 4, chat.screen.getWidth() - 8, chat.screen.getContentHeight() - 8);
        text.show();
        // Each entry is wrapped on its own, so every tip starts on a new line.
        for (int i = 0; i < LINES.length; i++) {
            text.addWrappedText(LINES[i], chat.screen.getFont(), 0, 0);
        }
        addComponent(text);
    }

    /**
     * The id is not read: the single "Đóng" command and any other close the guide.
     */
    public final void onCommand(int id) {
        tabs.setCurrent(tabs.findByName("Yahoo!"));
        tabs.removeByName(dialogName);
    }
}
