/*
 * These tests drive the phone's chat module end to end over real sockets. Each test starts a
 * content server on port 0 and a chat server on its default port, both reading files under
 * stubs/data. It then boots a Phone through the trial menu into the chat and reads the chat's UI
 * objects by reflection through p.get and p.field. Other users are Buddy objects, plain sockets
 * that log in with ChatPacket frames and queue whatever they receive, so tests can assert what the
 * phone sent. Because the phone runs on its own threads, helpers poll with Phone.waitFor instead
 * of asserting at once.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.chat.ChatPacket;
import stubs.chat.ChatServer;
import stubs.content.ContentServer;

/**
 * The chat module against the chat stand-in (port 5050, which the client fixes): the phone logs
 * in as demo, and the second user is a plain socket speaking the stand-in's packets.
 */
public class ChatTest {
    /**
     * Resolved against the working directory; chat.txt inside it is the file the chat server is
     * started with, here and on every restart in the tests.
     */
    private static final File DATA = new File("stubs/data");
    private ContentServer content;
    private ChatServer chat;
    /**
     * Set only by openChat, so it stays null when a test fails before that point.
     */
    private Phone p;

    @Before
    public void startServers() throws Exception {
        content = ContentServer.start(0, DATA);
        chat = ChatServer.start(ChatServer.DEFAULT_PORT, new File(DATA, "chat.txt"));
    }

    @After
    public void stopAll() throws Exception {
        // @After runs even when a test failed early, so the phone may never have been started.
        if (p != null) {
            p.stop();
        }
        // Tests that restart the chat server reassign this field, so the instance stopped here is
        // always the latest one.
        chat.stop();
        content.stop();
    }

    /** The second user, logged in over a plain socket. */
    static final class Buddy {
        final Socket socket;
        /**
         * Filled by the reader thread and drained only by next, so packets wait here until a test
         * asks for their service.
         */
        final BlockingQueue<ChatPacket> received = new LinkedBlockingQueue<>();

        Buddy(String user, String password, int status) throws Exception {
            socket = new Socket("127.0.0.1", ChatServer.DEFAULT_PORT);
            // Reads frames until ChatPacket.read returns null or the socket throws, as it does
            // once the test closes the socket; being a daemon, it cannot hold the JVM open.
            Thread reader = new Thread(() -> {
                try {
                    ChatPacket in;
                    while ((in = ChatPacket.read(socket.getInputStream())) != null) {
                        received.add(in);
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            // The login frame carries the user in field 0, the password in field 6 and the status
            // in field 10; the constructor then blocks until a service-85 reply, which the
            // assertion calls the roster, or fails after 10 s.
            send(new ChatPacket(84).add("0", user).add("6", password).add("10", status));
            assertNotNull("roster", next(85));
        }

        void send(ChatPacket packet) throws IOException {
            packet.write(socket.getOutputStream());
        }

        /** The next packet of the service (others are skipped), or null after 10 s. */
        ChatPacket next(int service) throws InterruptedException {
            // One deadline covers the whole search, so the wait stays at 10 s however many
            // unrelated packets arrive before the wanted one.
            long end = System.currentTimeMillis() + 10000;
            for (ChatPacket in; (in = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
                // Packets of other services are consumed and lost; with a queue of 85, 6, 1, a
                // call to next(1) removes all three, and a later next(6) no longer sees the 6.
                if (in.service == service) {
                    return in;
                }
            }
            return null;
        }
    }

    /** Starts the phone, goes through "Dùng thử" to the main menu and opens the chat. */
    private void openChat(String name) throws Exception {
        p = Phone.trialMenu(Phone.home(name), content, "Portal-Chat-Host: 127.0.0.1");
        p.key(-7); // Vendor Chat
        assertTrue(waitTab("LoginScreen3"));
    }

    private Object ui() throws Exception {
        // Reaches the chat module through the static instance field of unnamed.ChatMidlet and then
        // its uiManager.
        return p.get(p.field("unnamed.ChatMidlet", "instance"), "uiManager");
    }

    /** The chat's current tab. */
    private Object tab() throws Exception {
        return p.get(ui(), "current");
    }

    private boolean waitTab(String className) throws InterruptedException {
        // Exceptions count as "not yet", since during a screen change the fields read by
        // reflection can be missing or null; the wait gives up after 10 s.
        return Phone.waitFor(10000, () -> {
            try {
                return tab().getClass().getSimpleName().equals(className);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The class of the current tab's popup, or "" when none. */
    private String popup() throws Exception {
        Object popup = p.get(tab(), "popup");
        // Compared by simple class name, so an empty string means no popup is open.
        return popup == null ? "" : popup.getClass().getSimpleName();
    }

    private boolean waitPopup(String className) throws InterruptedException {
        return Phone.waitFor(10000, () -> {
            try {
                return popup().equals(className);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private void typeText(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // Each character is sent as its own key code, one key press per character.
            p.key(c);
        }
    }

    /** Opens the tab's left menu and chooses the command by its labels (menu, then submenu). */
    private void command(String... labels) throws Exception {
        // The -6 key opens the left menu once; for a submenu the menu list is read again on every
        // step, because choosing an item replaces openMenu.
        p.key(-6);
        for (String label : labels) {
            // Moves down with -2 at most 12 times while the item under menuIndex does not carry
            // the label; -5 then chooses the selected item, and it is sent after the loop either
            // way.
            for (int i = 0; i < 12; i++) {
                Vector<?> menu = (Vector<?>) p.get(tab(), "openMenu");
                if (label.equals(p.get(menu.elementAt((Integer) p.get(tab(), "menuIndex")), "name"))) {
                    break;
                }
                p.key(-2);
            }
            p.key(-5);
        }
    }

    /** Fills the login page and chooses "Đăng nhập". */
    private void logIn(String user, String password) throws Exception {
        typeText(user);
        // -2 moves from the name field to the password field before the password is typed.
        p.key(-2);
        typeText(password);
        command("Đăng nhập");
    }

    /** Opens the chat and logs in as demo, up to the contact list. */
    private void openContacts(String name) throws Exception {
        openChat(name);
        logIn("demo", "chatdemo");
        assertTrue("the contact list", waitTab("ContactsScreen"));
    }

    /** The lines of a chat tab, "sender: text" each. */
    private String lines(Object chatTab) throws Exception {
        StringBuilder all = new StringBuilder();
        for (Object line : (Vector<?>) p.get(p.get(chatTab, "chatBox"), "messages")) {
            // One line per message in the tab's chatBox, so a system notice with an empty title
            // reads ": text".
            all.append(p.get(line, "title")).append(": ").append(p.get(line, "text")).append('\n');
        }
        return all.toString();
    }

    private boolean waitLine(String name, String line) throws InterruptedException {
        return Phone.waitFor(10000, () -> {
            try {
                // findByName is called by reflection on the UI manager and gives null when no tab
                // carries that name; the wait retries until the tab opens and holds the line.
                Object tab = ui().getClass().getMethod("findByName", String.class).invoke(ui(), name);
                return tab != null && lines(tab).contains(line);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private Object contacts() throws Exception {
        return p.get(tab(), "contacts");
    }

    /** Names in the contact list's group (the Online or Offline group). */
    private String members(String group) throws Exception {
        StringBuilder names = new StringBuilder();
        for (Object item : (Vector<?>) p.get(p.get(contacts(), group), "items")) {
            // Each label is followed by a space, so one member reads "an " and an empty group
            // reads "".
            names.append(p.get(item, "label")).append(' ');
        }
        return names.toString();
    }

    @Test
    public void logInChecksTheFieldsAndThePasswordThenShowsTheContactList() throws Exception {
        // an logs in before the phone, so an is already online when the contact list first loads.
        Buddy an = new Buddy("an", "matkhau", 0);
        openChat("chat-login");
        command("Đăng nhập");
        assertEquals("empty name", "EmptyNameError", popup());
        p.key(-6);
        typeText("de mo");
        command("Đăng nhập");
        assertEquals("a space in the name", "NameSpaceError", popup());
        p.key(-6);
        p.key(-7);
        p.key(-7);
        p.key(-7); // Xóa: "de"
        typeText("mo");
        command("Đăng nhập");
        assertEquals("empty password", "EmptyPasswordError", popup());
        // After the password error, -2 moves to the password field, so "sai" goes into it.
        p.key(-6);
        p.key(-2);
        typeText("sai");
        command("Đăng nhập");
        assertTrue("wrong password", waitPopup("ConfirmCommand"));
        p.key(-6);
        // Three -7 presses erase the three letters of "sai" before the right password is typed.
        p.key(-7);
        p.key(-7);
        p.key(-7);
        typeText("chatdemo");
        command("Đăng nhập");
        assertTrue("the contact list", waitTab("ContactsScreen"));
        // Online members come before offline ones here, which gives "an binh me " with only an
        // logged in.
        assertEquals("an binh me ", members("onlineGroup") + members("offlineGroup"));
        Vector<?> groups = (Vector<?>) p.get(contacts(), "groups");
        assertEquals("Gia đình", p.get(groups.elementAt(1), "name"));
        assertEquals("me", p.get(((Vector<?>) p.get(groups.elementAt(1), "items")).elementAt(0), "label"));
        assertEquals("an ", members("onlineGroup"));
        // The phone's login reaches an as a service-1 packet with demo in field 7.
        assertEquals("demo", an.next(1).get("7"));
    }

    @Test
    public void contactListOpensGroupsWrapsFiltersAndFollowsPresence() throws Exception {
        openContacts("chat-contacts");
        Vector<?> groups = (Vector<?>) p.get(contacts(), "groups");
        assertEquals("Bạn bè", p.get(groups.elementAt(0), "name"));
        // The cursor starts on the first group's header row, so Fire toggles that group.
        p.key(-5);
        assertEquals("Fire closes the group", false, p.get(groups.elementAt(0), "expanded"));
        p.key(-5);
        assertEquals(true, p.get(groups.elementAt(0), "expanded"));
        p.key(-1);
        // From the top row, -1 wraps to a later row, and -2 from there wraps back to row 0.
        assertTrue("up from the top goes to the last row", (Integer) p.get(contacts(), "cursor") > 0);
        p.key(-2);
        assertEquals(0, p.get(contacts(), "cursor"));
        typeText("bix");
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                return "bix".equals(p.get(contacts(), "filter"));
            } catch (Exception e) {
                return false;
            }
        }));
        // -7 erases the last filter letter, turning "bix" into "bi".
        p.key(-7); // Xóa
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                return "bi".equals(p.get(contacts(), "filter"));
            } catch (Exception e) {
                return false;
            }
        }));
        // The notice vector is read once before binh logs in, and the lambda keeps checking that
        // same object.
        Vector<?> notices = (Vector<?>) p.get(ui(), "messages");
        Buddy binh = new Buddy("binh", "binhbinh", 0);
        assertTrue("notice", Phone.waitFor(5000, () -> {
            try {
                return notices.size() > 0 && "binh: online".equals(p.get(notices.elementAt(0), "text"));
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("binh ", members("onlineGroup"));
        // Closing the socket ends binh's session on the server, which the phone then shows by
        // moving binh to the offline group.
        binh.socket.close();
        assertTrue("back to offline", Phone.waitFor(5000, () -> {
            try {
                return members("offlineGroup").contains("binh");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** With an online: the row under "Bạn bè" is an; Fire opens the chat with an. */
    private Object chatWithAn() throws Exception {
        // With the first group open, -2 goes from its header to an, the first row under it.
        p.key(-2);
        p.key(-5);
        assertTrue(waitTab("ChatScreen"));
        assertEquals("an", p.get(tab(), "contactName"));
        return tab();
    }

    @Test
    public void chatTabSendsReceivesAndCloses() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        Buddy binh = new Buddy("binh", "binhbinh", 0);
        openContacts("chat-talk");
        Object tab = chatWithAn();
        typeText("xin chao");
        command("Gửi");
        // An outgoing chat line arrives as service 6 with the sender in field 4 and the text in
        // field 14; incoming ones carry the sender in field 1 and the recipient in field 5.
        ChatPacket sent = an.next(6);
        assertEquals("demo", sent.get("4"));
        assertEquals("xin chao", sent.get("14"));
        an.send(new ChatPacket(6).add("1", "an").add("5", "demo").add("14", "chào bạn"));
        assertTrue(waitLine("an", "an: chào bạn"));
        assertTrue(lines(tab).startsWith("demo: xin chao\n"));
        binh.send(new ChatPacket(6).add("1", "binh").add("5", "demo").add("14", "có đó không?"));
        assertTrue("a message opens its tab", waitLine("binh", "binh: có đó không?"));
        // binh's message opens binh's tab in the background; the current tab stays the chat with
        // an.
        assertEquals(tab, tab());
        command("Đóng");
        assertEquals("ContactsScreen", tab().getClass().getSimpleName());
        // Closing the tab removes it from the UI manager, so a lookup by name no longer finds it.
        assertEquals(null, ui().getClass().getMethod("findByName", String.class).invoke(ui(), "an"));
    }

    @Test
    public void buzzGoesBothWays() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        openContacts("chat-buzz");
        Object tab = chatWithAn();
        command("Buzz");
        // A buzz travels as the text "<ding>"; the phone shows it as "BUZZ!!" when received and
        // "BUZZ!!!" when sent.
        assertEquals("<ding>", an.next(6).get("14"));
        an.send(new ChatPacket(6).add("1", "an").add("5", "demo").add("14", "<ding>"));
        assertTrue(waitLine("an", "an: BUZZ!!"));
        assertTrue(lines(tab).startsWith("demo: BUZZ!!!\n"));
    }

    @Test
    public void checkOnlineFindsAnInvisibleBuddy() throws Exception {
        // Status 12 logs binh in while the contact list, as asserted next, still shows binh
        // offline.
        Buddy binh = new Buddy("binh", "binhbinh", 12);
        openContacts("chat-check");
        assertTrue("invisible looks offline", members("offlineGroup").contains("binh"));
        typeText("binh");
        // The pause gives the typed filter time to apply before Fire opens the filtered row.
        Thread.sleep(300);
        p.key(-5);
        assertTrue(waitTab("ChatScreen"));
        command("Check Online");
        assertTrue(waitLine("binh", ": binh đang online"));
        binh.socket.close();
        // Gives the server time to see the closed socket before the second check.
        Thread.sleep(500);
        command("Check Online");
        assertTrue(waitLine("binh", ": binh đang offline"));
    }

    @Test
    public void statusChangesReachTheBuddiesBothWays() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        openContacts("chat-status");
        // Two labels: "Tài khoản" in the left menu, then "Đổi trạng thái" in its submenu.
        command("Tài khoản", "Đổi trạng thái");
        assertTrue(waitTab("StatusMenu"));
        p.key(-2);
        typeText("dang hop");
        command("Đồng ý");
        ChatPacket status = an.next(3);
        assertEquals("demo", status.get("7"));
        // Fields arrive as strings; the custom text typed on the status page travels in field 19.
        assertEquals("99", status.get("10"));
        assertEquals("dang hop", status.get("19"));
        assertEquals("ContactsScreen", tab().getClass().getSimpleName());
        command("Tài khoản", "Đổi trạng thái");
        p.key(-4);
        p.key(-4); // Ẩn với mọi người
        command("Đồng ý");
        // Going invisible reaches an as a service-2 packet naming demo.
        assertEquals("invisible is offline to the buddies", "demo", an.next(2).get("7"));
        an.send(new ChatPacket(3).add("10", "2").add("19", "bận học"));
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                // getItemValue is the contact list's value for an, which should become an's new
                // status text.
                return "bận học".equals(contacts().getClass().getMethod("getItemValue", String.class).invoke(contacts(), "an"));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void logOutReturnsToTheLoginPage() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        openContacts("chat-logout");
        command("Đăng xuất");
        assertEquals("LogoutConfirmDialog", popup());
        // Confirming the logout returns to the login page and tells an through a service-2 packet.
        p.key(-6); // Có
        assertTrue(waitTab("LoginScreen3"));
        assertEquals("demo", an.next(2).get("7"));
    }

    @Test
    public void portalAndBackKeepsTheSession() throws Exception {
        openContacts("chat-portal");
        // Leaving for the portal resets SplashCanvas stage to 0 and shows StartScreen; coming back
        // with -7 sets it to 1.
        command("Socbay iMedia");
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                return (Integer) p.field("sms.SplashCanvas", "stage") == 0;
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("StartScreen", p.topScreen());
        p.key(-7); // Vendor Chat
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                return (Integer) p.field("sms.SplashCanvas", "stage") == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("ContactsScreen", tab().getClass().getSimpleName());
        // The session object still reports loggedIn after the round trip, and the session byte
        // count is positive.
        assertEquals(true, p.get(p.get(p.field("unnamed.ChatMidlet", "instance"), "session"), "loggedIn"));
        assertTrue("bytes counted", (Integer) p.call("unnamed.ChatMidlet", "getSessionCount") > 0);
    }

    @Test
    public void noServerAsksToRetryAndTheRetryLogsIn() throws Exception {
        // With the chat server stopped, a ServerSocket on its port with a backlog of 1 that never
        // accepts keeps the phone waiting on ConnectingPopup.
        chat.stop();
        openChat("chat-noserver");
        try (java.net.ServerSocket silent = new java.net.ServerSocket(ChatServer.DEFAULT_PORT, 1, java.net.InetAddress.getLoopbackAddress())) {
            logIn("demo", "chatdemo");
            assertTrue("Đang kết nối...", waitPopup("ConnectingPopup"));
            Thread.sleep(500);
            assertEquals("ConnectingPopup", popup());
            // Cancelling with -7 closes the popup at once while the connection is still pending.
            p.key(-7); // Hủy
            assertEquals("", popup());
        }
        // Once the silent socket is closed, nothing listens on the port, so this login attempt
        // ends in the ChooseCommand popup.
        command("Đăng nhập");
        assertTrue("no connection", waitPopup("ChooseCommand"));
        chat = ChatServer.start(ChatServer.DEFAULT_PORT, new File(DATA, "chat.txt"));
        // Answering yes after the server is back retries the login, which now reaches the contact
        // list.
        p.key(-6); // Có
        assertTrue("the retry logs in", waitTab("ContactsScreen"));
    }

    @Test
    public void droppedConnectionLogsInAgainTenSecondsLater() throws Exception {
        openContacts("chat-dropped");
        // Stopping the server drops the phone's connection, and the phone shows LogoutCommand.
        chat.stop();
        assertTrue(waitPopup("LogoutCommand"));
        chat = ChatServer.start(ChatServer.DEFAULT_PORT, new File(DATA, "chat.txt"));
        assertTrue(Phone.waitFor(6000, () -> {
            try {
                return "LogoutCommand".equals(popup());
            } catch (Exception e) {
                return false;
            }
        }));
        // Up to 15 s are allowed for the phone to log in again by itself and close the popup.
        assertTrue("logged in again", Phone.waitFor(15000, () -> {
            try {
                return tab().getClass().getSimpleName().equals("ContactsScreen") && popup().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void loginElsewhereAsksToLogInAgain() throws Exception {
        openContacts("chat-elsewhere");
        // A second login as demo from a plain socket makes the phone show LogoutCommand.
        new Buddy("demo", "chatdemo", 0);
        assertTrue(waitPopup("LogoutCommand"));
        StringBuilder text = new StringBuilder();
        // The popup's text is split into textBox items, so they are joined before searching.
        for (Object line : (Vector<?>) p.get(p.get(p.get(tab(), "popup"), "textBox"), "items")) {
            text.append(p.get(line, "text"));
        }
        assertTrue(text.toString(), text.toString().contains("đăng nhập trên một thiết bị khác"));
    }

    @Test
    public void groupRoomInvitesJoinsDeclinesTalksAndLeaves() throws Exception {
        Buddy an = new Buddy("an", "matkhau", 0);
        Buddy binh = new Buddy("binh", "binhbinh", 0);
        openContacts("chat-room");
        chatWithAn();
        command("Mời chat nhóm");
        assertTrue(waitTab("MemberSelector"));
        // In MemberSelector, two -2 presses reach binh, -5 marks binh as well, and -6 confirms.
        p.key(-2);
        p.key(-2);
        p.key(-5); // binh too
        p.key(-6); // Đồng ý
        assertTrue(waitTab("ChatScreen"));
        // The room is named after its owner, and its tab replaces the one-to-one chat with an.
        assertEquals("demo-room_0", p.get(tab(), "contactName"));
        assertEquals("the room replaces the chat", null, ui().getClass().getMethod("findByName", String.class).invoke(ui(), "an"));
        // Invitations are service 24 with the inviter in field 4 and the room in field 57; both
        // invited buddies get one.
        ChatPacket invitation = an.next(24);
        assertEquals("demo", invitation.get("4"));
        assertEquals("demo-room_0", invitation.get("57"));
        assertEquals("demo-room_0", binh.next(24).get("57"));
        // Service 25 joins the room and service 26 declines it; each shows up as a notice line in
        // the room tab.
        an.send(new ChatPacket(25).add("57", "demo-room_0"));
        assertTrue(waitLine("demo-room_0", ": an tham gia chat nhóm!"));
        binh.send(new ChatPacket(26).add("57", "demo-room_0"));
        assertTrue(waitLine("demo-room_0", ": binh từ chối chat nhóm!"));
        command("Mời chat nhóm");
        assertTrue(waitTab("MemberSelector"));
        p.key(-2);
        p.key(-2);
        p.key(-5);
        p.key(-6); // Đồng ý: binh again, into the open room
        // Inviting binh again into the room that is already open goes out as service 28.
        assertEquals("demo-room_0", binh.next(28).get("57"));
        an.send(new ChatPacket(29).add("57", "demo-room_0").add("14", "chào cả nhóm"));
        assertTrue(waitLine("demo-room_0", "an: chào cả nhóm"));
        typeText("ok");
        command("Gửi");
        // Room messages are service 29 both ways, with the text in field 14.
        ChatPacket message = an.next(29);
        assertEquals("demo", message.get("4"));
        assertEquals("ok", message.get("14"));
        command("Đóng");
        // Closing the room tab sends service 27 with demo in field 4.
        assertEquals("closing the tab leaves the room", "demo", an.next(27).get("4"));

        // An incoming invitation puts the inviter's room in field 57, the invitee in field 52 and
        // the text in field 58; accepting answers with service 25 and opens that room's tab.
        an.send(new ChatPacket(24).add("57", "an-room_0").add("52", "demo").add("58", "Mời bạn tham gia chat nhóm"));
        assertTrue(waitPopup("FriendActionCommand"));
        p.key(-6); // Đồng ý
        assertEquals("demo", an.next(25).get("4"));
        assertTrue(waitTab("ChatScreen"));
        assertEquals("an-room_0", p.get(tab(), "contactName"));
    }

    @Test
    public void buddiesAreAddedWhenTheOtherAcceptsAndDeleted() throws Exception {
        Buddy chi = new Buddy("chi", "chichi", 0);
        Buddy dung = new Buddy("dung", "dungdung", 0);
        Buddy an = new Buddy("an", "matkhau", 0);
        openContacts("chat-buddies");
        command("Tài khoản", "Thêm bạn");
        assertTrue(waitTab("AddContactScreen"));
        typeText("chi");
        // Adding chi first puts chi offline and sends chi a service-214 request with demo in field
        // 4.
        p.key(-6); // Đồng ý
        assertTrue(members("offlineGroup").contains("chi"));
        assertEquals("demo", chi.next(214).get("4"));
        // chi answers service 214 with field 13 set to "1"; the phone then sends chi service 131
        // and shows chi online.
        chi.send(new ChatPacket(214).add("7", "demo").add("13", "1"));
        assertEquals("demo", chi.next(131).get("7"));
        assertTrue("chi accepted and is online", Phone.waitFor(5000, () -> {
            try {
                return members("onlineGroup").contains("chi");
            } catch (Exception e) {
                return false;
            }
        }));

        // A service-131 request from dung opens AddContactCommand; refusing with -7 sends dung
        // service 132.
        dung.send(new ChatPacket(131).add("7", "demo").add("65", "Bạn bè"));
        assertTrue(waitPopup("AddContactCommand"));
        p.key(-7); // Không
        assertEquals("refused", "demo", dung.next(132).get("7"));

        // -2 moves the cursor onto an before "Xóa bạn", which asks for confirmation first.
        p.key(-2); // an
        command("Tài khoản", "Xóa bạn");
        assertEquals("DeleteConfirmDialog", popup());
        p.key(-6); // Có
        assertTrue(!members("onlineGroup").contains("an"));
        command("Đăng xuất");
        p.key(-6);
        assertTrue(waitTab("LoginScreen3"));
        logIn("demo", "chatdemo");
        assertTrue(waitTab("ContactsScreen"));
        // After logging in again, the online group comes from the server's list: chi stays and an
        // is gone.
        assertEquals("the server's list", "chi ", members("onlineGroup"));
    }
}
