/*
 * Logs in against the ContentServer in three ways: an account with a wrong then right password, a
 * trial user, and a newly registered account. It also checks that a connection error offers a
 * retry. Phones started on a home that was used before must offer auto-login. fillLoginForm types
 * the user name and password into LoginScreen.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import stubs.content.ContentServer;

public class LoginTest {
    private static final File DATA = new File("stubs/data");

    /** From LoginScreen2 to LoginScreen's form, filled with the user name and password. */
    private static void fillLoginForm(Phone p, String user, String password) throws Exception {
        // The first fire leaves LoginScreen2 for LoginScreen; the second opens the user name row.
        assertTrue(p.waitScreen("unnamed.LoginScreen2"));
        p.key(-5);
        p.key(-5);
        p.type(user, "Đồng ý");
        p.key(-2);
        p.key(-5);
        p.type(password, "Đồng ý");
    }

    @Test
    public void accountLogsInToTheMenuAndIsAskedAboutAutoLoginAtTheNextStart() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("login");
        // Phone.jad gives the phone settings that point it at this server.
        Phone p = Phone.start(home, Phone.jad(s));
        // "sai" is a wrong password, so the first login attempt must end in the error dialog.
        fillLoginForm(p, "demo", "sai");
        p.key(-6);
        p.key(-5); // Menu > Đăng nhập
        assertTrue(Phone.waitFor(10000, () -> "Sai mật khẩu, bạn vui lòng nhập lại!".equals(p.dialog())));
        p.key(-6); // Trở lại
        p.key(-5);
        p.type("123456", "Đồng ý");
        p.key(-6);
        p.key(-5);
        assertTrue("the main menu", p.waitScreen("sms.StartScreen"));
        // The server's menu list reaches AppConfig after login, in the order the server sent it.
        assertEquals("1,2,3,4,5,6,7,8,9,13,14,17,12", p.field("sms.AppConfig", "menuIdsConfig"));
        p.stop();

        // The second phone reuses the first phone's home, so the stored login makes it offer
        // auto-login.
        Phone q = Phone.start(home, Phone.jad(s));
        assertTrue(Phone.waitFor(10000, () -> "Bạn có muốn đăng nhập tự động?".equals(q.dialog())));
        assertTrue(q.waitScreen("unnamed.LoginScreen"));
        q.key(-6); // Có
        assertTrue("auto-login reaches the main menu", q.waitScreen("sms.StartScreen"));
        q.stop();
        s.stop();
    }

    @Test
    public void trialUserAndNewlyRegisteredAccountLogIn() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.start(Phone.home("login-trial"), Phone.jad(s));
        assertTrue(p.waitScreen("unnamed.LoginScreen2"));
        // Right selects Dùng thử on LoginScreen2.
        p.key(-4);
        p.key(-5); // Dùng thử
        assertTrue("the trial user reaches the main menu", p.waitScreen("sms.StartScreen"));
        p.stop();

        Phone q = Phone.start(Phone.home("login-register"), Phone.jad(s));
        assertTrue(q.waitScreen("unnamed.LoginScreen2"));
        // Leaves LoginScreen2, opens the menu and moves to Đăng ký.
        q.key(-5);
        q.key(-6);
        q.key(-2);
        q.key(-5); // Menu > Đăng ký
        String[] fields = { "moi", "mk1", "0911111111", "moi@example.vn" };
        // The first row is already selected, so the selection moves down only before each later
        // field.
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                q.key(-2);
            }
            q.key(-5);
            q.type(fields[i], "Đồng ý");
        }
        q.key(-6); // Đăng ký
        assertTrue(Phone.waitFor(10000, () -> String.valueOf(q.dialog()).startsWith("Đăng ký thành công")));
        // Accepting the success dialog logs in at once with the new account.
        q.key(-6); // Có: log in with the new account
        assertTrue("the new account reaches the main menu", q.waitScreen("sms.StartScreen"));
        q.stop();
        s.stop();
    }

    @Test
    public void connectionErrorOffersRetryThatGetsThroughOnceTheServerIsBack() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        // The jad and both ports are read before stopping the server, so the phone is set for a
        // server that is down, and the server can later come back on the same ports.
        String[] jad = Phone.jad(s);
        int port = s.getPort();
        int httpPort = s.getHttpPort();
        s.stop();
        Phone p = Phone.start(Phone.home("login-retry"), jad);
        fillLoginForm(p, "demo", "123456");
        p.key(-6);
        p.key(-5);
        // The wait is long enough for the failed connection attempt to give up.
        assertTrue(Phone.waitFor(15000, () -> "Kết nối bị lỗi hoặc máy chủ đang nâng cấp".equals(p.dialog())));
        assertEquals("Thử lại", p.get(p.get(null, "leftButton"), "text"));
        ContentServer again = ContentServer.start(port, httpPort, DATA);
        // Retry must reuse the entered details and succeed now that the server is back.
        p.key(-6); // Thử lại
        assertTrue("the retry logs in", p.waitScreen("sms.StartScreen"));
        p.stop();
        again.stop();
    }
}
