/*
 * Exercises list and detail screens against the ContentServer: the news list and detail layout,
 * gift and reply SMS, paging, pushed and inline ads, and dictionary results. Tests steer the phone
 * with key presses and wait on the shared output log or on screen state read by reflection.
 * openNews, waitTop, waitLog and waitBox hold the common waits. adData builds a data copy in which
 * the pushed ad arrives and returns quickly, with a chosen popup type.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import stubs.content.ContentServer;

public class ListsTest {
    private static final File DATA = new File("stubs/data");

    @Before
    public void clearLog() {
        // The log is shared by every phone, so it is emptied before each test and counts start
        // from zero.
        Phone.clearOutput();
    }

    /** Waits until the screen on top is the named one. */
    private static boolean waitTop(Phone p, String name) throws InterruptedException {
        // topScreen may throw while screens are changing; that counts as "not yet" so polling
        // continues.
        return Phone.waitFor(10000, () -> {
            try {
                return name.equals(p.topScreen());
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Waits until the stand-in has logged the text n times. */
    private static boolean waitLog(String text, int n) throws InterruptedException {
        // The check is "at least n", so a test that needs an exact count asserts Phone.count
        // separately.
        return Phone.waitFor(10000, () -> Phone.count(text) >= n);
    }

    /** From the main menu: Tin tức › Thời sự, with its rows loaded. */
    private static void openNews(Phone p) throws Exception {
        p.key(-5); // Tin tức
        assertTrue(String.valueOf(p.topScreen()), waitTop(p, "MediaListScreen"));
        // At least two category rows must be present before fire, or the fire would hit an empty
        // list.
        assertTrue(Phone.waitFor(10000, () -> p.rows() >= 2));
        p.key(-5); // Thời sự
        // The NWS reply for Thời sự marks the news rows as loaded.
        assertTrue(waitLog("-> NWS/0 \"0&&3&&0&&n10", 1));
    }

    /** Waits until the phone shows a TextBox. */
    private static boolean waitBox(Phone p) throws InterruptedException {
        return Phone.waitFor(5000, () -> {
            try {
                // p.current names the displayable, not the app's own screen, and a TextBox is the
                // native input box.
                return "TextBox".equals(p.current());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void newsDetailShowsItsImageAndColouredTextWithNoMarkInsideTheScreen() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("lists-detail"), s);
        openNews(p);
        // Screenshots go under target/ for manual inspection; nothing here reads them back.
        p.screenshot(new File("target/lists-list.png"));
        p.key(-5); // Giá xăng giảm nhẹ…
        assertTrue(waitTop(p, "MessageScreen"));
        Object list = p.get(null, "list");
        assertNotNull("the detail's image", p.get(list, "header"));
        Vector<?> lines = (Vector<?>) p.get(list, "textLines");
        Object font = p.get(list, "font");
        // getInnerWidth is the list's text width inside its borders; every wrapped line must fit
        // it in the list's own font.
        int inner = (Integer) list.getClass().getMethod("getInnerWidth").invoke(list);
        StringBuilder text = new StringBuilder();
        for (Object line : lines) {
            String l = (String) line;
            assertTrue(l, (Integer) font.getClass().getMethod("stringWidth", String.class).invoke(font, l) <= inner);
            text.append(l.replaceAll("\u0109[0-9a-fA-F]{6}", "")).append('\n');
        }
        // (?s) lets "." cross line breaks, so the body may wrap over any number of lines between
        // its first words and its final "nhẹ.".
        assertTrue(text.toString(), text.toString().matches("(?s)\nBáo Mới\n PORTAL N101\n\n\n *Giá xăng RON95 .*nhẹ\\.\n"));
        // Each part of the detail starts with its own colour mark: the source line, then the code
        // line, with body text last.
        assertTrue(lines.toString(), ((String) lines.elementAt(1)).startsWith("\u01091a4c8b"));
        assertTrue(lines.toString(), ((String) lines.elementAt(2)).trim().startsWith("\u0109666666"));
        assertTrue(lines.toString(), ((String) lines.lastElement()).startsWith("\u0109000000"));
        p.screenshot(new File("target/lists-detail.png"));
        p.stop();
        s.stop();
    }

    @Test
    public void giftAndReplyOfADetailWriteTheirSms() throws Exception {
        // Deleting the file and pointing the sms.out property at it before the phone starts means
        // the file holds only this test's messages.
        File sms = new File("target/lists-sms.txt");
        sms.delete();
        System.setProperty("sms.out", sms.getAbsolutePath());
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("lists-sms"), s);
        openNews(p);
        p.key(-5);
        assertTrue(waitTop(p, "MessageScreen"));
        p.command("Gửi tặng");
        assertTrue(waitBox(p));
        p.type("0912345678", "Đồng ý");
        // A gift SMS goes to 8085 with the item code and the recipient joined by "_".
        assertEquals("SMS to: 8085\nSMS text: PORTAL N101_0912345678\n", new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8));
        assertEquals("MessageScreen", p.topScreen());
        p.command("Gửi tặng");
        assertTrue(waitBox(p));
        // A six-digit number is refused, so the file must still hold only the first message's two
        // lines.
        p.type("091234", "Đồng ý"); // too short: refused, no SMS
        assertEquals(2, Files.readAllLines(sms.toPath()).size());
        assertEquals("Alert", p.current());
        // The refusal alert times out back to the app's canvas before the next command can be
        // given.
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                return "SplashCanvas".equals(p.current()); // after the alert
            } catch (Exception e) {
                return false;
            }
        }));
        p.command("Trả lời");
        assertTrue(waitBox(p));
        p.type("hay qua", "Gửi");
        // The reply text is sent after "PORTAL " with a trailing space.
        assertTrue(new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).endsWith("SMS to: 8085\nSMS text: PORTAL hay qua \n"));
        p.command("Đóng");
        assertTrue(waitTop(p, "MediaListScreen"));
        // Closing the detail must remove MessageScreen from the stack, not just cover it.
        assertFalse(String.valueOf(p.call("sms.ScreenManager", "getScreenStack")).contains("MessageScreen"));
        p.stop();
        s.stop();
    }

    @Test
    public void aListLongerThanAPagePagesForwardAndBackWithItsRowImages() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("lists-paging"), s);
        p.command("Cấu hình");
        // Opens the results-per-page field, types 2 and confirms; -7 then leaves the settings.
        p.key(-5);
        p.key('2');
        p.key(-5); // Số kết quả hiển thị: 2
        p.key(-7);
        // The field is a byte, so the expected value is cast for assertEquals to compare equal
        // types.
        assertEquals((byte) 2, p.field("sms.AppConfig", "maxLength"));
        openNews(p);
        // With a page size of 2, the first page asks from offset 0 and the second from offset 2.
        assertTrue(waitLog("<- NWS/0 \"|ts|0|2\"", 1));
        assertTrue(Phone.waitFor(5000, () -> p.rows() == 2));
        p.screenshot(new File("target/lists-page1.png"));
        Object first = ((Vector<?>) p.get(null, "rows")).elementAt(0);
        assertNotNull("the row's image", p.get(p.get(first, "descriptor"), "image"));
        p.key(-4); // right: the next page
        assertTrue(waitLog("<- NWS/0 \"|ts|2|2\"", 1));
        // The second page holds one row, so the list has three items in all.
        assertTrue(Phone.waitFor(5000, () -> p.rows() == 1));
        // At the last page, right must send nothing; the count below confirms the second page was
        // asked for only once.
        p.key(-4); // no page after the last
        p.key(-3); // left: back to the first page
        // Going back re-requests the first page instead of using a cached one, so its request now
        // appears twice.
        assertTrue(waitLog("<- NWS/0 \"|ts|0|2\"", 2));
        assertTrue(Phone.waitFor(5000, () -> p.rows() == 2));
        assertEquals(1, Phone.count("<- NWS/0 \"|ts|2|2\""));
        p.stop();
        s.stop();
    }

    /** A copy of the stand-in's data where the ad is pushed 4 s after a login and reopens every 3 s. */
    private static File adData(String popupType) throws Exception {
        Path copy = new File("target/lists-ad-data").toPath();
        // Files.walk lists a directory before its contents, so each directory is created before
        // files are copied into it.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(DATA.toPath().relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    // REPLACE_EXISTING overwrites an earlier test's copy, so each call starts its
                    // edits from the source data.
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path server = copy.resolve("server.txt");
        Files.write(server, new String(Files.readAllBytes(server), StandardCharsets.UTF_8).replace("ad.push.seconds=120", "ad.push.seconds=4").getBytes(StandardCharsets.UTF_8));
        Path ads = copy.resolve("ads.txt");
        // "\t0\t300\t" becomes "\t0\t3\t" for the 3 s return, and a line starting with "5\t" gets
        // the popup type; that match needs a preceding newline, so it does not change the file's
        // first line.
        Files.write(ads, new String(Files.readAllBytes(ads), StandardCharsets.UTF_8).replace("\t0\t300\t", "\t0\t3\t").replace("\n5\t", "\n" + popupType + "\t").getBytes(StandardCharsets.UTF_8));
        return copy.toFile();
    }

    @Test
    public void pushedAdShowsReopensOnTimeAndItsCommandsAct() throws Exception {
        // Popup type "5" is the source data's own value, so only the timings differ from
        // stubs/data.
        ContentServer s = ContentServer.start(0, adData("5"));
        Phone p = Phone.trialMenu(Phone.home("lists-ad"), s);
        // The wait allows for the 4 s push delay after login plus the network round trips.
        assertTrue(Phone.waitFor(15000, () -> Phone.count("-> ADV/1") == 1));
        assertTrue(waitTop(p, "AdDetailScreen"));
        // CPM is logged each time the ad is shown, so a second one below proves it came back.
        assertTrue(waitLog("<- CPM/0 \"ad1\"", 1));
        p.screenshot(new File("target/lists-ad.png"));
        p.key(-7); // Đóng
        assertTrue(waitTop(p, "StartScreen"));
        // The ad returns over whichever screen is on top, here the news list.
        p.key(-5); // Tin tức: over it, the ad comes back after its 3 s
        assertTrue(p.waitScreen("unnamed.MediaListScreen"));
        assertTrue(waitTop(p, "AdDetailScreen"));
        assertTrue(waitLog("<- CPM/0 \"ad1\"", 2));
        p.key(-6); // Xem: the ad's detail
        // The ad's "Xem" asks for its detail with DTL and logs the view with LAV.
        assertTrue(waitLog("<- DTL/1 \"19|0||ad1|", 1));
        assertTrue(waitLog("<- LAV/0 \"ad1|5|", 1));
        Thread.sleep(1000);
        p.screenshot(new File("target/lists-ad-detail.png"));
        p.command("Xem Clip");
        // The regex keeps only the scheme, host and port of the config URL.
        assertTrue(waitLog("MIDlet requests that the device handle the following URL: " + s.getConfigUrl().replaceAll("(http://[^/]*).*", "$1") + "/portal/ad1", 1));
        p.stop();
        s.stop();
    }

    @Test
    public void theAdLevelOfAListShowsTheInlineAdsWhoseDetailOpensClipAndPage() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("lists-inline-ad"), s);
        String http = s.getConfigUrl().replaceAll("(http://[^/]*).*", "$1");
        p.key(-5); // Tin tức
        // Two moves from the first of the three rows reach Khuyến mãi, whose list is filled from
        // an ADV reply.
        assertTrue(Phone.waitFor(10000, () -> p.rows() == 3));
        p.key(-2);
        p.key(-2);
        p.key(-5); // Khuyến mãi
        assertTrue(waitLog("<- ADV/0 \"19|", 1));
        assertTrue(Phone.waitFor(5000, () -> p.rows() == 1));
        Object row = ((Vector<?>) p.get(null, "rows")).elementAt(0);
        assertEquals("Nhạc chuông miễn phí", p.get(row, "plainText"));
        assertNotNull("the ad's logo", p.get(p.get(row, "descriptor"), "image"));
        p.key(-5);
        // Opening an inline ad logs it with LAV before the detail screen opens.
        assertTrue(waitLog("<- LAV/0 \"ad2|1|", 1));
        assertTrue(waitTop(p, "MessageScreen"));
        p.screenshot(new File("target/lists-inline-ad.png"));
        p.command("Xem thêm");
        assertTrue(waitLog("the following URL: " + http + "/portal/ad2", 1));
        p.command("Xem Clip");
        assertTrue(waitLog("the following URL: " + http + "/portal/clip2", 1));
        p.stop();
        s.stop();
    }

    @Test
    public void aReplyAdAsksForTheReplyAndSendsIt() throws Exception {
        // Type "8" makes the pushed ad ask for a reply before anything is sent.
        ContentServer s = ContentServer.start(0, adData("8"));
        Phone p = Phone.trialMenu(Phone.home("lists-reply-ad"), s);
        assertTrue(Phone.waitFor(15000, () -> Phone.count("-> ADV/1") == 1));
        assertTrue(waitTop(p, "AdDetailScreen"));
        p.key(-6); // Trả lời
        assertTrue(waitBox(p));
        p.type("Tôi đồng ý", "Đồng ý");
        assertTrue(waitTop(p, "AdDetailScreen"));
        p.screenshot(new File("target/lists-reply-ad.png"));
        p.key(-6); // Gửi
        // The LAV request carries the ad id, its type, its text and the typed reply.
        assertTrue(waitLog("<- LAV/0 \"ad1|8|Nghe nhạc, đọc tin miễn phí cả tháng khi đăng ký gói Portal.||||Tôi đồng ý\"", 1));
        p.stop();
        s.stop();
    }

    @Test
    public void aPollAdIsAnsweredOnceAndAFurtherSendLeavesRequestsFree() throws Exception {
        // The poll type also needs answers, so the ad's "Portal" field is replaced by two choices.
        File data = adData("6");
        Path ads = data.toPath().resolve("ads.txt");
        Files.write(ads, new String(Files.readAllBytes(ads), StandardCharsets.UTF_8).replace("\tXem thêm\tPortal\t", "\tXem thêm\tCó¡1|Không¡0\t").getBytes(StandardCharsets.UTF_8));
        ContentServer s = ContentServer.start(0, data);
        Phone p = Phone.trialMenu(Phone.home("lists-poll-ad"), s);
        assertTrue(Phone.waitFor(15000, () -> Phone.count("-> ADV/1") == 1));
        assertTrue(waitTop(p, "AdDetailScreen"));
        p.key(-6); // Gửi
        assertTrue(waitLog("<- LAV/0 \"ad1|6|", 1));
        p.key(-6); // Gửi again: the answer is already sent
        Thread.sleep(500);
        // A false busy flag shows the second send did not leave a request pending; the count below
        // shows nothing more was sent.
        assertEquals(false, p.field("unnamed.MainScreen", "busy"));
        assertEquals(1, Phone.count("<- LAV/0"));
        p.stop();
        s.stop();
    }

    @Test
    public void theDictionarysParagraphsStayApart() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("lists-dictionary"), s);
        p.openMenu(7); // Từ điển
        assertTrue(waitTop(p, "DictionaryScreen"));
        Object screen = p.call("sms.ScreenManager", "getTopScreen");
        // Sets the query as the input box's confirm would, without going through the native
        // TextBox.
        screen.getClass().getMethod("setInputText", String.class).invoke(screen, "hello"); // as the input box's "Đồng ý"
        Object field = p.get(screen, "queryField");
        // The query field is updated asynchronously, so fire is pressed only once it shows the
        // text.
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                return "hello".equals(field.getClass().getMethod("getText").invoke(field));
            } catch (Exception e) {
                return false;
            }
        }));
        p.key(-5);
        assertTrue(waitLog("-> DIC/10", 1));
        Object options = p.get(screen, "optionList");
        // Two option items mean the reply's two paragraphs were kept as separate entries.
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                return ((String[]) p.get(options, "items")).length == 2;
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("thán từ: chào, xin chào", ((String[]) p.get(options, "items"))[0]);
        // The translation view shows the headword and its pronunciation.
        assertEquals("hello /hə'ləʊ/", p.get(p.get(p.get(screen, "translationView"), "textStore"), "text"));
        p.key(-2);
        // After moving to the option list, right selects the second paragraph.
        p.key(-4); // the second paragraph
        assertEquals(1, options.getClass().getMethod("getSelected").invoke(options));
        p.screenshot(new File("target/lists-dictionary.png"));
        p.stop();
        s.stop();
    }

    @Test
    public void aSevenCharacterDictionaryEntryIsShown() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = Phone.trialMenu(Phone.home("lists-dictionary-short"), s);
        p.openMenu(7); // Từ điển
        assertTrue(waitTop(p, "DictionaryScreen"));
        Object screen = p.call("sms.ScreenManager", "getTopScreen");
        screen.getClass().getMethod("setInputText", String.class).invoke(screen, "upstart");
        p.key(-5);
        // The DIC request must carry the whole seven-letter word.
        assertTrue(waitLog("-> DIC/10 \"upstart\"", 1));
        assertTrue(Phone.waitFor(5000, () -> {
            try {
                // The text store is filled after the reply, so the test waits for it instead of
                // reading it once.
                return "upstart".equals(p.get(p.get(p.get(screen, "translationView"), "textStore"), "text"));
            } catch (Exception e) {
                return false;
            }
        }));
        p.stop();
        s.stop();
    }
}
