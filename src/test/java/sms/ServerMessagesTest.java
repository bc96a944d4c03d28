package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import stubs.content.ContentServer;

public class ServerMessagesTest {
    private static final File DATA = new File("stubs/data");

    /**
     * A copy of the stand-in's data whose latest version is the app's own, so that no update offer
     * comes at login and lays itself over the message looked at (its "Bỏ qua" reopens the menu alone),
     * and whose handbook lists one more item, withdrawn: it has no detail.
     */
    private static File testData() throws Exception {
        File dir = new File("target/servermsg-data");
        Files.createDirectories(dir.toPath());
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(DATA.toPath())) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path to = dir.toPath().resolve(DATA.toPath().relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        File settings = new File(dir, "server.txt");
        String text = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        Files.write(settings.toPath(), text.replaceAll("latest.version=.*", "latest.version=3.1.9").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "lists/AVS.txt").toPath(), "0\t0\t0\ta199\t\tBài đã gỡ\t2\t\tCẩm nang\t\n".getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);
        return dir;
    }

    /** Logs in with the account through LoginScreen2's "Đăng nhập" form. */
    private static Phone login(String home, ContentServer s, String user) throws Exception {
        Phone p = Phone.start(Phone.home(home), Phone.jad(s));
        assertTrue(p.waitScreen("unnamed.LoginScreen2"));
        p.key(-5);
        p.key(-5);
        p.type(user, "Đồng ý");
        p.key(-2);
        p.key(-5);
        p.type("123456", "Đồng ý");
        p.key(-6);
        p.key(-5); // Menu > Đăng nhập
        assertTrue("the main menu", p.waitScreen("sms.StartScreen"));
        return p;
    }

    private static boolean dialogStarts(Phone p, String start) throws InterruptedException {
        return Phone.waitFor(10000, () -> String.valueOf(p.dialog()).startsWith(start));
    }

    /** Waits for the list on top to hold rows. */
    private static void waitRows(Phone p) throws InterruptedException {
        assertTrue(Phone.waitFor(10000, () -> p.rows() > 0));
    }

    /** From the dialog's left button through PaymentForm's "Gửi tin nhắn" and the confirmation; the SMS it wrote. */
    private static String pay(Phone p, File sms) throws Exception {
        p.key(-6); // Gia hạn / Nạp tiền
        assertTrue(p.waitScreen("unnamed.PaymentForm"));
        p.key(-6);
        Thread.sleep(500); // the menu opens
        p.key(-5); // Gửi tin nhắn
        assertTrue(dialogStarts(p, "Bạn có đồng ý gửi tin nhắn tới số 8085"));
        p.key(-6); // Đồng ý
        assertTrue(dialogStarts(p, "Đã gửi tin nhắn thành công"));
        return new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void expiredAccountIsOfferedRenewalAtLoginAndTheFormSendsTheSms() throws Exception {
        File sms = new File("target/servermsg-renew-sms.txt");
        sms.delete();
        System.setProperty("sms.out", sms.getAbsolutePath());
        ContentServer s = ContentServer.start(0, DATA);
        Phone.clearOutput();
        Phone p = login("servermsg-renew", s, "hethan");
        // The login's update offer comes over the renewal, which comes again on top of it.
        assertTrue(Phone.waitFor(15000, () -> Phone.count("-> UPD/77") == 1));
        assertTrue(dialogStarts(p, "Tài khoản hethan đã hết hạn sử dụng từ ngày 01-01-2025."));
        assertEquals("Gia hạn", p.get(p.get(null, "leftButton"), "text"));
        assertEquals("SMS to: 8085\nSMS text: PORTAL\n", pay(p, sms));
        p.stop();
        s.stop();
    }

    @Test
    public void accountWithNoCreditIsOfferedTopUpOnAPaidRequestAndTheFormSendsTheSms() throws Exception {
        File sms = new File("target/servermsg-topup-sms.txt");
        sms.delete();
        System.setProperty("sms.out", sms.getAbsolutePath());
        ContentServer s = ContentServer.start(0, testData());
        Phone.clearOutput();
        Phone p = login("servermsg-topup", s, "hettien");
        p.openMenu(17);
        assertTrue(p.waitScreen("unnamed.VideoClipScreen"));
        waitRows(p);
        p.key(-6);
        Thread.sleep(500);
        p.key(-2);
        p.key(-2);
        p.key(-5); // Tải file 3gp: the clip is not bought yet, BUY
        assertTrue(dialogStarts(p, "Tài khoản hettien không đủ tiền"));
        assertEquals("Nạp tiền", p.get(p.get(null, "leftButton"), "text"));
        // The list reloads under the dialog; its three rows come before the dialog's key.
        assertTrue(Phone.waitFor(10000, () -> Phone.count("-> VDO/0") == 6));
        Thread.sleep(500);
        assertEquals("SMS to: 8085\nSMS text: PORTAL\n", pay(p, sms));
        p.stop();
        s.stop();
    }

    @Test
    public void connectionLostInTheMenuShowsTheErrorAndTheRetryCarriesOnOnceTheServerIsBack() throws Exception {
        File data = testData();
        ContentServer s = ContentServer.start(0, data);
        Phone p = login("servermsg-lost", s, "demo");
        s.stop();
        assertTrue(Phone.waitFor(20000, () -> "Kết nối bị lỗi hoặc máy chủ đang nâng cấp".equals(p.dialog())));
        assertEquals("Thử lại", p.get(p.get(null, "leftButton"), "text"));
        ContentServer again = ContentServer.start(s.getPort(), s.getHttpPort(), data);
        p.key(-6); // Thử lại
        assertTrue(Phone.waitFor(10000, () -> {
            try {
                return "StartScreen".equals(p.topScreen()) && "demo".equals(p.field("sms.AppConfig", "space"));
            } catch (Exception e) {
                return false;
            }
        }));
        p.openMenu(6);
        assertTrue("the menu works again", p.waitScreen("unnamed.MapsSearchScreen"));
        p.stop();
        again.stop();
    }

    @Test
    public void aServerListThatCannotBeFetchedKeepsTheKnownServerForTheRetry() throws Exception {
        File data = testData();
        ContentServer s = ContentServer.start(0, data);
        Phone p = login("servermsg-nolist", s, "demo");
        s.stop();
        assertTrue(Phone.waitFor(20000, () -> "Kết nối bị lỗi hoặc máy chủ đang nâng cấp".equals(p.dialog())));
        ContentServer again = ContentServer.start(s.getPort(), 0, data); // the server list's address stays down
        Phone.clearOutput();
        p.key(-6); // Thử lại
        assertTrue("the retry reaches the known server", Phone.waitFor(10000, () -> Phone.count("<- CNF/0") == 1));
        p.stop();
        again.stop();
    }

    @Test
    public void handbookAndPlacesOpenTheirOwnListsAndDetailsAndAWithdrawnItemGetsTheServersStatus() throws Exception {
        ContentServer s = ContentServer.start(0, testData());
        Phone p = login("servermsg-handbook", s, "demo");
        p.openMenu(5);
        assertTrue(p.waitScreen("unnamed.HandbookScreen"));
        assertEquals("Cẩm nang - tư vấn", p.get(null, "title"));
        waitRows(p);
        p.key(-5); // the first item
        assertTrue(p.waitScreen("unnamed.MessageScreen"));
        p.key(-7); // Trở lại
        p.key(-1); // up from the first row: the last, withdrawn item
        p.key(-5);
        assertTrue("the server's status message", dialogStarts(p, "Nội dung này không còn tồn tại!"));
        assertEquals("Đóng", p.get(p.get(null, "rightButton"), "text"));
        p.stop();

        Phone q = login("servermsg-places", s, "demo");
        q.openMenu(6);
        assertTrue(q.waitScreen("unnamed.MapsSearchScreen"));
        assertEquals("Địa điểm", q.get(null, "title"));
        waitRows(q);
        q.key(-5); // Hà Nội
        Thread.sleep(500);
        waitRows(q);
        q.key(-5); // the first place
        assertTrue(q.waitScreen("unnamed.MessageScreen"));
        q.stop();
        s.stop();
    }
}
