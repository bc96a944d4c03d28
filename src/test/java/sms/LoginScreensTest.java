/*
 * Walks a new user, with no server, from the splash through LoginScreen2 and LoginScreen, entering
 * a user name, opening and closing the popup menu, and quitting through the exit dialog.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginScreensTest {

    @Test
    public void newUserGoesFromTheSplashThroughTheLoginScreens() throws Exception {
        // No server or jad is given, since nothing here needs the network.
        Phone p = Phone.start(Phone.home("login-screens"));
        assertTrue("the splash gives way to LoginScreen2", p.waitScreen("unnamed.LoginScreen2"));
        p.key(-4);
        assertEquals("right selects Dùng thử", 1, p.get(null, "current"));
        p.key(-3);
        assertEquals("left selects Đăng nhập", 0, p.get(null, "current"));
        p.key(-5);
        assertEquals("LoginScreen", p.topScreen());
        p.key(-5);
        assertEquals("Fire on a row opens the text box", "TextBox", p.current());
        p.type("demo", "Đồng ý");
        assertEquals("SplashCanvas", p.current());
        // The typed name must land in the username field's value after the TextBox closes.
        assertEquals("demo", p.get(p.get(null, "usernameField"), "value"));
        p.key(-6);
        assertEquals("the left soft key opens the popup", "TaskbarMenu", p.topScreen());
        p.key(-7);
        assertEquals("LoginScreen", p.topScreen());
        // A second right soft key on LoginScreen asks to quit instead of going back.
        p.key(-7);
        assertTrue(p.dialog(), p.dialog().contains("bạn có muốn thoát khỏi ứng dụng"));
        p.key(-6);
        Object canvas = p.call("sms.ScreenManager", "getCanvas");
        assertTrue("Có quits", Phone.waitFor(2000, () -> {
            try {
                // The quit is finished once the canvas's mode field reaches 5.
                return Integer.valueOf(5).equals(p.get(canvas, "mode"));
            } catch (Exception e) {
                return false;
            }
        }));
        p.stop();
    }
}
