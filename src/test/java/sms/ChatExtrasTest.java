/*
 * Drives the phone from start to finish against a ContentServer and a ChatServer that each test
 * starts fresh; stopAll closes them and the phone afterwards. Helpers read the MIDlet's objects by
 * reflection through Phone.get and Phone.field. ui reaches ChatMidlet's uiManager and tab reaches
 * its current tab. row, fieldText, checked and selectRow work on the rows of the shown form. Every
 * action is a key press, and waitTab, waitClass and Phone.waitFor poll until the screens reach the
 * expected state. Buddy sockets check which chat packets reach the server and send packets back to
 * the phone.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sms.ChatTest.Buddy;
import stubs.chat.ChatPacket;
import stubs.chat.ChatServer;
import stubs.content.ContentServer;

/**
 * The chat's helpers against the chat stand-in: sending to many, emoticons, special characters,
 * telex, settings and avatars. The phone logs in as demo; the buddies are plain sockets (ChatTest.Buddy).
 */
public class ChatExtrasTest {
    private static final File DATA = new File("stubs/data");
    private ContentServer content;
    private ChatServer chat;
    private Phone p;

    @Before
    public void startServers() throws Exception {
        content = ContentServer.start(0, DATA);
        // The chat server takes its default port, because openChat gives the phone only the chat
        // host through Portal-Chat-Host.
        chat = ChatServer.start(ChatServer.DEFAULT_PORT, new File(DATA, "chat.txt"));
    }

    @After
    public void stopAll() throws Exception {
        // p stays null when a test fails before openChat started a phone.
        if (p != null) {
            p.stop();
        }
        chat.stop();
        content.stop();
    }

    /** Starts the phone, goes through "Dùng thử" to the main menu and opens the chat with the right soft key. */
    private void openChat(File home) throws Exception {
        p = Phone.trialMenu(home, content, "Portal-Chat-Host: 127.0.0.1");
        p.key(-7);
        // The chat opens on its login tab, titled Yahoo!.
        assertTrue(waitTab("Yahoo!"));
    }

    /** Opens the chat and logs in as demo, up to the contact list. */
    private void openContacts(String name) throws Exception {
        openChat(Phone.home(name));
        type("demo");
        // Down moves from the user field to the password field.
        p.key(-2);
        type("chatdemo");
        command("Đăng nhập");
        assertTrue("the contact list", waitClass("ContactsScreen"));
    }

    private Object ui() throws Exception {
        // ChatMidlet's static instance, then its uiManager, the UiManager whose current field
        // holds the tab on screen.
        return p.get(p.field("unnamed.ChatMidlet", "instance"), "uiManager");
    }

    /** The chat tab shown. */
    private Object tab() throws Exception {
        return p.get(ui(), "current");
    }

    private Object findTab(String name) throws Exception {
        return ui().getClass().getMethod("findByName", String.class).invoke(ui(), name);
    }

    private boolean waitTab(String name) throws InterruptedException {
        return Phone.waitFor(10000, () -> {
            try {
                // Any reflection failure counts as not there yet, so the poll retries until its 10
                // s run out.
                return name.equals(p.get(tab(), "dialogName"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    private boolean waitClass(String className) throws InterruptedException {
        return Phone.waitFor(10000, () -> {
            try {
                return tab().getClass().getSimpleName().equals(className);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            p.key(c);
        }
    }

    /** Opens the tab's left menu and chooses the command, going through the labels of its submenus. */
    private void command(String... labels) throws Exception {
        p.key(-6);
        for (String label : labels) {
            // A one-element array, because the lambda can only capture effectively final locals
            // and the index found is needed after waitFor returns.
            int[] i = { -1 };
            assertTrue(label, Phone.waitFor(3000, () -> {
                try {
                    Vector<?> level = (Vector<?>) p.get(tab(), "openMenu");
                    // Scans from the last entry downward, so i ends on the label's index, or at -1
                    // while the menu is not open or lacks the label.
                    for (i[0] = level.size() - 1; i[0] >= 0 && !label.equals(p.get(level.elementAt(i[0]), "name")); i[0]--) {
                    }
                } catch (Exception e) {
                    // the menu is not open yet
                }
                return i[0] >= 0;
            }));
            // Moves down i times from the first entry to reach the label, then Fire chooses it and
            // may open the next submenu level for the next label.
            for (; i[0] > 0; i[0]--) {
                p.key(-2);
            }
            p.key(-5);
        }
    }

    /** The row of the shown tab's form with the given id. */
    private Object row(int id) throws Exception {
        for (Object item : (Vector<?>) p.get(p.get(tab(), "form"), "items")) {
            // Returns null when no row has the id; the assertNull in
            // displayAndLoginOptionsStayAfterARestart relies on that.
            if ((Integer) p.get(item, "id") == id) {
                return item;
            }
        }
        return null;
    }

    /** The text typed in a text row of the shown tab's form. */
    private String fieldText(int id) throws Exception {
        return p.get(p.get(row(id), "box"), "text").toString();
    }

    private boolean checked(int id) throws Exception {
        return (Boolean) p.get(row(id), "checked");
    }

    /** Moves the form's selection down to the row with the given id. */
    private void selectRow(int id) throws Exception {
        // Only presses down, so the row has to lie below the current selection.
        while (!(Boolean) p.get(row(id), "selected")) {
            p.key(-2);
        }
    }

    /** The text typed in the chat tab's input box. */
    private String input() throws Exception {
        return p.get(p.get(tab(), "inputBox"), "text").toString();
    }

    /** The lines of a chat tab, "sender: text" each. */
    private String lines(Object chatTab) throws Exception {
        StringBuilder all = new StringBuilder();
        for (Object line : (Vector<?>) p.get(p.get(chatTab, "chatBox"), "messages")) {
            // Each line gets a newline, so a contains check on "sender: text\n" matches a whole
            // line only.
            all.append(p.get(line, "title")).append(": ").append(p.get(line, "text")).append('\n');
        }
        return all.toString();
    }

    /** With an online, the row under "Bạn bè" is an: Fire opens the chat with an. */
    private void chatWithAn() throws Exception {
        p.key(-2);
        p.key(-5);
        assertTrue(waitTab("an"));
    }

    @Test
    public void sendingToChosenBuddiesToAGroupAndToAllReachesEachAddressee() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        Buddy binh = new Buddy("binh", "binhbinh", 0);
        Buddy me = new Buddy("me", "mekhoe", 0);
        openContacts("chat-many");
        command("Gửi", "Gửi cho");
        assertTrue(waitTab("Gửi cho"));
        // Down and Fire tick an; three more downs and Fire tick me; the left soft key then goes on
        // to the send form.
        p.key(-2);
        p.key(-5); // an
        p.key(-2);
        p.key(-2);
        p.key(-2);
        p.key(-5); // me
        p.key(-6); // Tiếp
        assertTrue(waitTab("Gửi tin"));
        // The chosen names are joined with ", ", which UiManager.sendMessage splits again at the
        // commas and trims.
        assertEquals("an, me", fieldText(1));
        p.key(-2);
        type("hop lop");
        p.key(-6); // Gửi
        // Service 6 packets carry the message text under key 14, the same layout the test uses for
        // the packets it sends.
        assertEquals("hop lop", an.next(6).get("14"));
        assertEquals("hop lop", me.next(6).get("14"));
        assertTrue(waitClass("ContactsScreen"));

        p.key(-2);
        p.key(-2);
        p.key(-2); // the group "Gia đình"
        command("Gửi", "Gửi tới nhóm");
        assertTrue(waitTab("Gửi tin"));
        // A group send fills in the group name, and sendMessage expands it to the group's members.
        assertEquals("Gia đình", fieldText(1));
        p.key(-2);
        type("ve nha");
        p.key(-6);
        assertEquals("ve nha", me.next(6).get("14"));
        // binh is not in Gia đình, so none of the packets binh received has service 6.
        assertTrue("binh was not chosen", binh.received.stream().noneMatch(in -> in.service == 6));

        command("Gửi", "Gửi tất cả");
        // sendMessage matches "Tất cả" against every group, so all three buddies receive the
        // message.
        assertEquals("Tất cả", fieldText(1));
        p.key(-2);
        type("chao ca nha");
        p.key(-6);
        assertEquals("chao ca nha", an.next(6).get("14"));
        assertEquals("chao ca nha", binh.next(6).get("14"));
        assertEquals("chao ca nha", me.next(6).get("14"));
    }

    @Test
    public void emoticonIsInsertedSentAndShown() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        openContacts("chat-emoticon");
        chatWithAn();
        command("Hình biểu cảm");
        p.key(-4);
        // Right moves from the first emoticon to the second, and Fire inserts it into the input
        // box.
        p.key(-5); // the second emoticon, ":/"
        assertEquals(":/", input());
        command("Gửi");
        assertEquals(":/", an.next(6).get("14"));
        // An incoming message from an to demo, which has to appear in the open tab as a whole
        // line, emoticon included.
        an.send(new ChatPacket(6).add("1", "an").add("5", "demo").add("14", "vui qua :)) nhe"));
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                return lines(tab()).contains("an: vui qua :)) nhe\n");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void specialCharactersGoIntoTheLoginFieldAndTheChat() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        openChat(Phone.home("chat-symbols"));
        type("demo");
        command("Ký tự đặc biệt");
        // Two presses of right then Fire pick the third special character.
        p.key(-4);
        p.key(-4);
        p.key(-5); // ","
        // The character goes into the focused field, which is the user field at row id 2 of the
        // login form.
        assertEquals("demo,", fieldText(2));
        // After Xóa the login goes ahead with the name demo, so Xóa removed the comma.
        p.key(-7); // Xóa
        p.key(-2);
        type("chatdemo");
        command("Đăng nhập");
        assertTrue(waitClass("ContactsScreen"));
        chatWithAn();
        type("a");
        command("Ký tự đặc biệt");
        // Left then Fire pick a character that is inserted after the a typed before.
        p.key(-3);
        p.key(-5); // "|"
        assertEquals("a|", input());
        command("Gửi");
        assertEquals("a|", an.next(6).get("14"));
    }

    @Test
    public void telexTypesVietnameseInEveryChatTab() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        Buddy binh = new Buddy("binh", "binhbinh", 0);
        openContacts("chat-telex");
        chatWithAn();
        // The label shows the current state, off, and choosing it turns telex on.
        command("Tiếng Việt: Tắt");
        // Under telex, ee gives ê, s adds the acute tone and j adds the dot-below tone, so the
        // typed text becomes "tiếng Việt".
        type("tieengs Vieejt");
        assertEquals("tiếng Việt", input());
        command("Gửi");
        assertEquals("tiếng Việt", an.next(6).get("14"));
        binh.send(new ChatPacket(6).add("1", "binh").add("5", "demo").add("14", "hi"));
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                return findTab("binh") != null;
            } catch (Exception e) {
                return false;
            }
        }));
        // Right goes to the next tab, binh's, which the incoming message opened.
        p.key(-4);
        assertTrue(waitTab("binh"));
        type("dduwowcj");
        // dd gives đ, uwow gives ươ and j adds the dot-below tone, showing that the tab opened by
        // the message also has telex on.
        assertEquals("a new tab types telex too", "được", input());
        command("Tiếng Việt: Bật");
        // With telex off, dd stays as typed.
        type("dd");
        assertEquals("đượcdd", input());
    }

    @Test
    public void displayAndLoginOptionsStayAfterARestart() throws Exception {
        new Buddy("an", "matkhau", 0);
        File home = Phone.home("chat-options");
        openChat(home);
        command("Hướng dẫn");
        assertTrue(waitTab("Hướng dẫn"));
        p.key(-7); // Đóng
        assertTrue(waitTab("Yahoo!"));
        type("demo");
        p.key(-2);
        type("chatdemo");
        // Row 8 is Nhớ mật khẩu and row 10 is Tự động đăng nhập. Row 9 stays unticked, as the
        // restart checks.
        selectRow(8);
        p.key(-5); // Nhớ mật khẩu
        selectRow(10);
        p.key(-5); // Tự động đăng nhập
        command("Đăng nhập");
        assertTrue(waitClass("ContactsScreen"));
        Object list = p.get(tab(), "contacts");
        // The contact list starts grouped (mode 0); choosing Online/Offline switches it to mode 1.
        assertEquals("grouped", 0, p.get(list, "mode"));
        assertTrue("offline hidden", (Boolean) p.get(list, "expanded"));
        command("Cài đặt", "Hiển thị");
        assertTrue(waitTab("Tùy chọn"));
        p.key(-4); // Online/Offline
        // The Online/Offline view has no row with id 2.
        assertNull("no hide-offline box", row(2));
        p.key(-6); // Đồng ý
        assertTrue(waitClass("ContactsScreen"));
        assertEquals(1, p.get(list, "mode"));
        command("Cài đặt", "Thiết lập chung");
        assertTrue(waitTab("Thiết lập chung"));
        assertFalse(checked(3));
        selectRow(3);
        p.key(-5); // Gõ tiếng Việt
        p.key(-6); // Đồng ý
        assertTrue(waitClass("ContactsScreen"));
        // Stopping here and opening with the same home directory again checks that the settings
        // were stored.
        p.stop();

        openChat(home);
        // The restart shows the auto-login question as a DialogAction popup, and the left soft key
        // (Có) accepts it.
        assertEquals("DialogAction", p.get(tab(), "popup").getClass().getSimpleName());
        assertEquals("demo", fieldText(2));
        assertEquals("chatdemo", fieldText(3));
        assertTrue(checked(8));
        assertFalse(checked(9));
        assertTrue(checked(10));
        p.key(-6); // Có
        assertTrue("auto login", waitClass("ContactsScreen"));
        assertEquals("Online/Offline came back", 1, p.get(p.get(tab(), "contacts"), "mode"));
        command("Cài đặt", "Thiết lập chung");
        assertTrue("Gõ tiếng Việt came back", checked(3));
    }

    @Test
    public void ownPictureIsTheDefaultAndABuddysComesFromTheServer() throws Exception {
        new Buddy("an", "matkhau", 0);
        openChat(Phone.home("chat-avatars"));
        command("Cài đặt");
        assertTrue(waitTab("Thiết lập chung"));
        // Fire toggles the first row, which is already selected when the settings form opens.
        p.key(-5); // Hiện ảnh của tôi
        selectRow(2);
        p.key(-5); // Hiện ảnh bạn bè
        p.key(-6); // Đồng ý
        assertTrue(waitTab("Yahoo!"));
        type("demo");
        p.key(-2);
        type("chatdemo");
        command("Đăng nhập");
        assertTrue(waitClass("ContactsScreen"));
        Object list = p.get(tab(), "contacts");
        assertTrue("an's picture", Phone.waitFor(5000, () -> {
            try {
                return list.getClass().getMethod("getItemImage", String.class).invoke(list, "an") != null;
            } catch (Exception e) {
                return false;
            }
        }));
        // demo has no picture, so the chat's avatar is the same image as HudRenderer's default
        // avatarImage.
        assertEquals("no picture of demo: the default", p.field("unnamed.HudRenderer", "avatarImage"), p.get(p.field("unnamed.ChatMidlet", "instance"), "avatar"));
        assertTrue("drawn in the list", Phone.waitFor(3000, () -> shows(0x3366CC)));
        chatWithAn();
        assertTrue("drawn in the chat tab", Phone.waitFor(3000, () -> shows(0x3366CC)));
    }

    @Test
    public void narrowScreenDrawsTheTabRow() throws Exception {
        // Phone.screen is static, so the finally block restores 240 by 320 for the other tests
        // even if openChat fails.
        Phone.screen = new String[] { "128", "160" }; // a tab 34 px wide: "Yahoo!" is cut
        try {
            openChat(Phone.home("chat-narrow"));
        } finally {
            Phone.screen = new String[] { "240", "320" };
        }
        int[] size = new int[2];
        // The soft-key bar, drawn after the tab row, is filled with the chat's background colour.
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                int[] frame = p.frame(size);
                // With size[0] as the frame width, this index is the leftmost pixel of the bottom
                // row, which lies in the soft-key bar.
                return (frame[frame.length - size[0]] & 0xFFFFFF) == 0xDDAD5C;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** Whether the phone's last frame has a pixel of the colour (the background of an's picture). */
    private boolean shows(int rgb) {
        try {
            for (int pixel : p.frame(new int[2])) {
                // The mask drops the alpha byte so only the RGB colour is compared.
                if ((pixel & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no frame yet
        }
        return false;
    }
}
