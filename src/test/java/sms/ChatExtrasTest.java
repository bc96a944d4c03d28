package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

import stubs.content.ContentServer;

public class ChatExtrasTest {
    private static final File DATA = new File("stubs/data");

    /** Starts the phone, goes through "Dùng thử" to the main menu and opens the chat with the right soft key. */
    private static Phone openChat(File home, ContentServer s) throws Exception {
        Phone p = Phone.start(home, "Portal-Servers: " + s.getAddress(), "Portal-Config-Url: " + s.getConfigUrl(), "Portal-Connection-Mode: 1");
        assertTrue(p.waitScreen("unnamed.LoginScreen2"));
        p.key(-4);
        p.key(-5);
        assertTrue(p.waitScreen("sms.MainScreen"));
        if (Phone.waitFor(3000, () -> p.dialog() != null)) {
            p.key(-7); // Bỏ qua
        }
        p.key(-7);
        assertTrue(Phone.waitFor(5000, () -> tab(p) != null));
        return p;
    }

    /** The chat tab shown, or null. */
    private static Object tab(Phone p) {
        try {
            return p.get(p.get(p.call("unnamed.ChatMidlet", "getInstance"), "uiManager"), "current");
        } catch (Exception e) {
            return null;
        }
    }

    /** The name of the chat tab shown. */
    private static String tabName(Phone p) throws Exception {
        return (String) p.get(tab(p), "dialogName");
    }

    /** Opens the tab's left menu and chooses the command, going through the labels of its submenus. */
    private static void command(Phone p, String... labels) throws Exception {
        p.key(-6);
        for (String label : labels) {
            Vector<?> level = (Vector<?>) p.get(tab(p), "openMenu");
            int i = 0;
            while (!label.equals(p.get(level.elementAt(i), "name"))) {
                i++;
            }
            for (; i > 0; i--) {
                p.key(-2);
            }
            p.key(-5);
        }
    }

    /** The row of the shown tab's form with the given id. */
    private static Object row(Phone p, int id) throws Exception {
        for (Object item : (Vector<?>) p.get(p.get(tab(p), "form"), "items")) {
            if ((Integer) p.get(item, "id") == id) {
                return item;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** The text typed in a text row of the shown tab's form. */
    private static String fieldText(Phone p, int id) throws Exception {
        return p.get(p.get(row(p, id), "box"), "text").toString();
    }

    /** Moves the form's selection down to the row with the given id. */
    private static void selectRow(Phone p, int id) throws Exception {
        while (!(Boolean) p.get(row(p, id), "selected")) {
            p.key(-2);
        }
    }

    @Test
    public void loginFieldTakesASpecialCharacter() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = openChat(Phone.home("chat-symbol-login"), s);
        assertEquals("Yahoo!", tabName(p));
        p.key('a');
        command(p, "Ký tự đặc biệt");
        p.key(-4);
        p.key(-4);
        p.key(-5);
        assertEquals("a,", fieldText(p, 2));
        p.stop();
        s.stop();
    }

    @Test
    public void generalSettingsStayAfterARestartAndTheGuideOpens() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("chat-general");
        Phone p = openChat(home, s);
        command(p, "Hướng dẫn");
        assertEquals("Hướng dẫn", tabName(p));
        p.key(-7); // Đóng
        assertEquals("Yahoo!", tabName(p));
        command(p, "Cài đặt");
        assertEquals("Thiết lập chung", tabName(p));
        assertFalse((Boolean) p.get(row(p, 3), "checked"));
        selectRow(p, 3);
        p.key(-5); // Gõ tiếng Việt
        p.key(-6); // Đồng ý
        assertEquals("Yahoo!", tabName(p));
        p.stop();

        Phone q = openChat(home, s);
        command(q, "Cài đặt");
        assertTrue("the setting came back from chat_cfg", (Boolean) q.get(row(q, 3), "checked"));
        q.stop();
        s.stop();
    }
}
