/*
 * Drives the portal's main menu end to end on an emulated phone that Phone.trialMenu starts
 * against a ContentServer serving stubs/data. Two tests start the phone twice on the same home
 * folder, so the second start has fresh statics but sees the record stores the first start wrote.
 * Phone.count reads the request log to tell which server calls each start made. The other two
 * tests fire a left soft key command and check its effect: the SMS written to the sms.out file,
 * the alert for a bad number, or the MIDlet ending.
 */
package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static sms.Phone.trialMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import stubs.content.ContentServer;

public class MainMenuTest {
    private static final File DATA = new File("stubs/data");

    /**
     * Runs before each test; the first call ever also starts copying standard output, where the
     * server logs its requests.
     */
    @Before
    public void clearLog() {
        Phone.clearOutput();
    }

    /** A pixel inside the first menu icon. */
    private static int iconPixel(Phone p) throws Exception {
        int[] size = new int[2];
        return p.frame(size)[40 * size[0] + 26];
    }

    @Test
    public void menuIconsComeFromTheServerOnceThenFromTheRecordStore() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        // Phone.home empties the folder; both starts below share it, so the second start finds the
        // first one's record stores.
        File home = Phone.home("menu-icons");
        Phone p = trialMenu(home, s);
        // Exactly one icon request during the first start, with its argument matched as logged.
        assertEquals(1, Phone.count("<- " + "ICN/0 \"1,2,3,4,5,6,7,8,9,13,14,17,12,\""));
        String[] titles = (String[]) p.get(p.get(null, "menuForm"), "texts");
        assertEquals("Video clip", titles[11]);
        int pixel = iconPixel(p);
        // Masked to RGB because frame returns ARGB; any colour other than 0x333333 at that point
        // counts as drawn.
        assertNotEquals("the icon is drawn", 0x333333, pixel & 0xFFFFFF);
        p.stop();

        Phone q = trialMenu(home, s);
        assertArrayEquals(titles, (String[]) q.get(q.get(null, "menuForm"), "texts"));
        assertEquals(pixel, iconPixel(q));
        // The log is not cleared between the two starts, so the single ICN line still belongs to
        // the first start and the second made none.
        assertEquals("no ICN at the second start", 1, Phone.count("<- " + "ICN/"));
        q.stop();
        s.stop();
    }

    @Test
    public void savedSettingsComeBackAtTheNextStart() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("menu-settings");
        // The phone's file system folder now exists, so Phone.start lays out no Phone memory
        // folders and e/ is the only root the file browser offers.
        new File(home, ".microemulator/filesystem/e/Pictures").mkdirs();
        Phone p = trialMenu(home, s);
        p.command("Cấu hình");
        assertEquals("SettingsScreen", p.topScreen());
        // Fire opens the field, the digits 1 and 2 are typed, and fire again confirms, leaving 12.
        p.key(-5);
        p.key('1');
        p.key('2');
        p.key(-5); // Số kết quả hiển thị: 12
        p.key(-2);
        p.key(-5); // Đường dẫn lưu hình ảnh
        assertEquals("FileBrowser", p.topScreen());
        p.key(-5); // into e/
        p.key(-6); // Chọn Pictures/
        // Three steps down from the image folder row reach the auto-update row.
        for (int i = 0; i < 3; i++) {
            p.key(-2);
        }
        p.key(-5); // Cập nhật phần mềm tự động
        assertEquals("OptionSelectScreen", p.topScreen());
        p.key(-2);
        p.key(-5); // Tắt
        p.key(-7); // save
        assertEquals("StartScreen", p.topScreen());
        // Saving sends exactly one PRM request.
        assertEquals(1, Phone.count("<- " + "PRM/0"));
        p.stop();

        // Cleared so that the UPD count below covers the second start only.
        Phone.clearOutput();
        Phone q = trialMenu(home, s);
        // The field is a boxed Byte, so the expected value must be cast to byte for equals to
        // hold.
        assertEquals((byte) 12, q.field("sms.AppConfig", "maxLength"));
        assertEquals("file:///e/Pictures/", q.field("sms.AppConfig", "imageDirectoryUrl"));
        assertEquals("no update check at start", 0, Phone.count("<- " + "UPD/"));
        q.stop();
        s.stop();
    }

    @Test
    public void shareSendsTheInvitationSmsToATenOrElevenDigitNumberOnly() throws Exception {
        // Deleted first so the file holds only what this test's phone sends.
        File sms = new File("target/menu-share-sms.txt");
        sms.delete();
        System.setProperty("sms.out", sms.getAbsolutePath());
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = trialMenu(Phone.home("menu-share"), s);
        p.command("Gửi cho bạn bè");
        p.type("0912345678", "Đồng ý");
        String sent = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.startsWith("SMS to: 0912345678\nSMS text: Nghe nhac online, doc bao mien phi va nhieu tien ich khac voi Vendor iMedia: Tải ứng dụng Portal"));
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                return "SplashCanvas".equals(p.current());
            } catch (Exception e) {
                return false;
            }
        }));

        p.command("Gửi cho bạn bè");
        // Nine digits are rejected with an alert on the Display.
        p.type("091234567", "Đồng ý");
        // Display.getDisplay is looked up through the phone's class loader, with the running
        // MIDlet instance as its argument.
        Object display = p.call("javax.microedition.lcdui.Display", "getDisplay", p.call("sms.SMS", "getInstance"));
        Object alert = display.getClass().getMethod("getCurrent").invoke(display);
        assertEquals("Số điện thoại không hợp lệ", alert.getClass().getMethod("getString").invoke(alert));
        // The first SMS took two lines, "SMS to" and "SMS text", so a count of two means the
        // rejected number wrote nothing.
        assertEquals("one SMS only", 2, Files.readAllLines(sms.toPath()).size());
        p.stop();
        s.stop();
    }

    @Test
    public void exitShowsTheUsageAndYesEndsTheMidlet() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = trialMenu(Phone.home("menu-exit"), s);
        p.command("Thoát");
        // The KB figure varies from run to run, so the message is matched as a pattern with \d+.
        assertTrue(p.dialog(), String.valueOf(p.dialog()).matches("Bạn đã sử dụng: \\d+KB, bạn có muốn thoát khỏi ứng dụng không\\? "));
        p.key(-6); // Có
        // Once the emulator's current MIDlet is no longer of class sms.SMS, the MIDlet has ended,
        // so no p.stop follows.
        assertTrue(Phone.waitFor(3000, () -> {
            try {
                return !"sms.SMS".equals(p.call("org.microemu.MIDletBridge", "getCurrentMIDlet").getClass().getName());
            } catch (Exception e) {
                return false;
            }
        }));
        s.stop();
    }
}
