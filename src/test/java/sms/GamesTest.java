/*
 * Drives the emulated phone through the games, video and cinema menus against a ContentServer
 * started over stubs/data. It checks screens, dialogs and the protocol lines ("<-" and "->") that
 * the shared Phone output log records. Each test starts its own server with port argument 0 and
 * reads the real port back from the config URL. It starts a phone on its own home and stops both
 * at the end. Where the test has no public hook, it uses reflection to set the server session's
 * paid flag, or to plant an ad and its period in the app's AppConfig.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import stubs.content.ContentServer;

public class GamesTest {
    /**
     * Relative to the working directory, so the tests must run from the project root for the
     * server to find its data.
     */
    private static final File DATA = new File("stubs/data");

    @Before
    public void clearLog() {
        // The output log is static and shared by every phone, so clearing it here keeps lines from
        // an earlier test from satisfying this test's contains and count checks.
        Phone.clearOutput();
    }

    @Test
    public void downloadOpensTheGameUrlOrAsksForTheLinkOfAKindOneGame() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("games-download"), s);
        p.openMenu(13);
        assertEquals("DownloadGamesScreen", p.topScreen());
        p.command("Tải game");
        String http = "http://127.0.0.1:" + s.getConfigUrl().split(":")[2].split("/")[0];
        // Opening the first game logs only the device URL request; the game's .jad is served under
        // /portal/.
        assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("following URL: " + http + "/portal/g101.jad")));
        // Two key presses move the selection to the third game; for that game the phone sends an
        // MBG request naming "g103" before any URL is opened.
        p.key(-2);
        p.key(-2);
        p.command("Tải game");
        assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("<- MBG/1 \"g103\"")));
        // The URL must still follow the MBG exchange, so the link comes from the server's reply
        // and not from the list.
        assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("following URL: " + http + "/portal/g103.jad")));
        p.stop();
        s.stop();
    }

    @Test
    public void eachGameFormOpensItsScreenAndABetIsPlaced() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("games-forms"), s);
        p.openMenu(13);
        p.key(-2);
        p.key(-2);
        // The two arrays run in parallel: the expected screen class and the gameData title for
        // each form, in row order starting below the rows already passed.
        String[] screens = {"Owner", "ProductScreen", "ProductScreen", "PrizeScreen", "BetScreen"};
        String[] titles = {"Đoán số may mắn", "Bảng vàng tuần", "Bảng vàng tháng", "Giải thưởng tuần", "Tài xỉu"};
        for (int i = 0; i < screens.length; i++) {
            // Each pass moves down one row and fires it; the previous form was closed with -7 at
            // the end of the last pass.
            p.key(-2);
            p.key(-5);
            int n = i;
            // Exceptions from topScreen while a screen is being swapped count as "not yet", so the
            // wait keeps polling.
            assertTrue(String.valueOf(p.topScreen()), Phone.waitFor(10000, () -> {
                try {
                    return screens[n].equals(p.topScreen());
                } catch (Exception e) {
                    return false;
                }
            }));
            // The screen is on top before its gameData is filled, so the title is read after a
            // short pause.
            Thread.sleep(300);
            assertEquals(titles[i], p.get(p.get(null, "gameData"), "title"));
            // The last form, BetScreen, stays open because the bet below is placed on it.
            if (i < screens.length - 1) {
                p.key(-7);
            }
        }
        // Betting with no stake chosen must stop at this dialog and send no BET.
        p.command("Đặt cược");
        assertEquals("Bạn chưa chọn mức cược nào!", p.dialog());
        // Dismisses the dialog, then fires the stake row to get the input box for the amount.
        p.key(-6);
        p.key(-5);
        p.type("5000", "Đồng ý");
        p.command("Đặt cược");
        // The BET request carries the game id, the stake and the chosen option's label, joined by
        // "¡".
        assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("<- BET/0 \"3|b58¡5000¡Tài (11-18)|")));
        p.stop();
        s.stop();
    }

    /** The billing stand-in answers unpaid; only tests make it answer paid. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is static, so set is called with a null target; setAccessible is needed
        // because the field is not public.
        java.lang.reflect.Field f = Class.forName("stubs.content.PortalSession").getDeclaredField("paid");
        f.setAccessible(true);
        f.setBoolean(null, paid);
    }

    @Test
    public void anUnboughtClipIsBoughtThenOpenedAndABoughtOneOpensDirectly() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        setPaid(true);
        // The finally block puts the flag back to unpaid even when an assertion fails, so later
        // tests see the server's default answer.
        try {
            Phone p = Phone.trialMenu(Phone.home("video-buy"), s);
            p.openMenu(17);
            p.key(-5);
            // The DTL reply carrying the clip list must arrive before the screens are checked.
            assertTrue(Phone.waitFor(10000, () -> Phone.output().contains("-> DTL/1 \"0&&Clip hài&&")));
            Thread.sleep(500);
            // A MessageScreen covers the clip list first; -7 closes it to reach VideoClipScreen.
            assertEquals("MessageScreen", p.topScreen());
            p.key(-7);
            assertEquals("VideoClipScreen", p.topScreen());
            p.command("Tải file 3gp");
            String url = "following URL: http://127.0.0.1:" + s.getConfigUrl().split(":")[2].split("/")[0] + "/portal/";
            // The first clip is unbought, so a BUY request must go out before its 3gp URL is
            // opened.
            assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("<- BUY/0 \"16|Hài: Ông bố vụng về|v101\"")));
            assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains(url + "v101.3gp")));
            p.key(-2);
            p.command("Tải file mp4");
            // The second clip is already bought, so it opens directly and is only logged with LOG.
            assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains(url + "v102.mp4")));
            assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("<- LOG/0 \"16|Ca nhạc: Đêm Hà Nội|v102\"")));
            // Splitting on the marker and subtracting one counts its occurrences, so this checks
            // that exactly one BUY was sent for both clips.
            assertEquals(1, Phone.output().split("<- BUY/").length - 1);
            p.stop();
        } finally {
            setPaid(false);
            s.stop();
        }
    }

    @Test
    public void anUnpaidPurchaseShowsTheServerMessageAndReloadsTheList() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("video-unpaid"), s);
        p.openMenu(17);
        p.command("Tải file flv");
        // The refusal dialog arrives after a server round trip, so the test waits for it before
        // comparing.
        assertTrue(Phone.waitFor(10000, () -> p.dialog() != null));
        assertEquals("Tài khoản của bạn không đủ để mua \"Hài: Ông bố vụng về\". Bạn có muốn nạp tiền không?", p.dialog());
        // A split length of 3 means two VDO requests: the first load and the reload after the
        // refusal. This holds as long as the log does not end exactly on the second marker,
        // because split drops trailing empty strings.
        assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().split("<- VDO/0").length == 3));
        assertTrue(Phone.output(), !Phone.output().contains("following URL"));
        p.stop();
        s.stop();
    }

    @Test
    public void aClipWithoutTheChosenFormatSaysSoAndOpensNothing() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("video-format"), s);
        p.openMenu(17);
        p.selectRow("Thể thao: Bàn thắng đẹp"); // bought, with a 3gp file only
        p.command("Tải file mp4");
        // The format check refuses the request before anything is opened, so no device URL request
        // may appear.
        assertEquals("Clip này không có định dạng bạn chọn!", p.dialog());
        assertTrue(Phone.output(), !Phone.output().contains("following URL"));
        p.stop();
        s.stop();
    }

    @Test
    public void aChosenLocationIsStoredAndTheScheduleOpensThereAfterARestart() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        // The same home is reused by the second phone below, so what the first phone stores must
        // be read back after the restart.
        File home = Phone.home("cinema-location");
        Phone p = Phone.trialMenu(home, s);
        p.openMenu(14);
        p.key(-5); // Hà Nội, the first choice, is stored
        // The FLM request carries the chosen location's code, "hn" for the first choice.
        assertTrue(Phone.waitFor(10000, () -> Phone.output().contains("<- FLM/0 \"|hn|0|8\"")));
        // The stored location's label is kept in AppConfig's labelSeparator field, which is read
        // here and again after the restart.
        assertEquals("Hà Nội", p.field("sms.AppConfig", "labelSeparator"));
        p.command("Chọn địa điểm");
        // Asking to choose again sends FLM with "0" in place of a code; the reply fills the
        // location list.
        assertTrue(Phone.waitFor(10000, () -> Phone.output().contains("<- FLM/0 \"|0|0|8\"")));
        Thread.sleep(500);
        // The top screen is fetched reflectively and its getItems result must hold the two
        // locations.
        assertEquals(2, ((Object[]) p.call("sms.ScreenManager", "getTopScreen").getClass().getMethod("getItems").invoke(p.call("sms.ScreenManager", "getTopScreen"))).length);
        p.selectRow("TP. Hồ Chí Minh");
        p.key(-5);
        assertTrue(Phone.waitFor(10000, () -> Phone.output().contains("<- FLM/0 \"|hcm|0|8\"")));
        p.stop();

        // The second phone starts on the same home, so its first FLM must use the stored "hcm"
        // without the location being chosen again.
        Phone.clearOutput();
        Phone q = Phone.trialMenu(home, s);
        assertEquals("TP. Hồ Chí Minh", q.field("sms.AppConfig", "labelSeparator"));
        q.openMenu(14);
        assertTrue(Phone.output(), Phone.output().contains("<- FLM/0 \"|hcm|0|8\""));
        // The schedule for the stored location has arrived once this cinema name appears in the
        // log.
        assertTrue(Phone.output(), Phone.output().contains("Rạp Galaxy Nguyễn Du"));
        q.stop();
        s.stop();
    }

    /**
     * The pop-up ad comes over the list with a game chosen (as after an ADV reply: the ad in
     * AppConfig.currentHandler, its period in timeoutMillis, here 1 s); closing it refreshes the
     * games screen, which logs the chosen game (LOG).
     */
    @Test
    public void closingTheAdOverAChosenGameLogsTheGame() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("games-ad"), s);
        p.openMenu(13);
        // The ad is built by the app's own parser from an "&&"-separated reply string, so it has
        // the same form as one that came in an ADV reply.
        Object ad = p.call("unnamed.MessageParser", "parseMediaAd", "4&&Portal&&&&Nghe nhạc miễn phí&&0&&1&&120&&40&&&&&&&&Xem&&Portal&&&&&&ad1&&km&&0");
        // The app's classes live in the phone's own class loader, so AppConfig must be loaded
        // through it; its static fields are the ones the running app reads.
        java.lang.reflect.Field loader = Phone.class.getDeclaredField("loader");
        loader.setAccessible(true);
        Class<?> config = ((ClassLoader) loader.get(p)).loadClass("sms.AppConfig");
        config.getField("currentHandler").set(null, ad);
        // A 1000 ms period makes the ad appear soon after it is planted.
        config.getField("timeoutMillis").setLong(null, 1000L);
        assertTrue(p.waitScreen("unnamed.AdDetailScreen"));
        // The long period is restored right after the ad shows, so the ad does not come back
        // before the rest of the test finishes.
        config.getField("timeoutMillis").setLong(null, 300000L);
        // No LOG may be sent before the ad is closed; the refresh that sends it is triggered by
        // closing.
        assertEquals(0, Phone.output().split("<- LOG/").length - 1);
        p.key(-7); // Đóng
        assertTrue(Phone.output(), Phone.waitFor(10000, () -> Phone.output().contains("<- LOG/0 \"13|Rắn săn mồi|g101\"")));
        assertEquals("DownloadGamesScreen", p.topScreen());
        p.stop();
        s.stop();
    }
}
