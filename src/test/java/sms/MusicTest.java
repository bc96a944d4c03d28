/*
 * Tests the music screens reached from the main menu: song previews, downloads into the Tones
 * folder of the phone's file system, a charged download, and ringback tones. Each test opens a
 * menu entry by id with open, which walks down the list rows by label until a DownloadScreen is on
 * the stack. The player panel is read by reflection with panel and polled with waitPanel, because
 * playback and downloads finish on other threads. Each test serves stubs/data from a
 * ContentServer, except the charge test, which serves a copy of it with one extra line.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.Test;

import stubs.content.ContentServer;

/** Nhạc MP3 (preview, download to the phone) and Nhạc chờ (ringback tones). */
public class MusicTest {
    /**
     * Files served by the content server, relative to the working directory; the download tests
     * compare saved file sizes with its media files.
     */
    private static final File DATA = new File("stubs/data");
    /**
     * The dialog message shown after either download quality is saved.
     */
    private static final String SAVED = "Bài hát đã được lưu vào thư mục Phone memory/Tones/";

    /**
     * Starts the phone, goes through "Dùng thử" to the main menu, opens the menu entry with the id,
     * and in its list goes down to the row with each given label and fires it, one level after
     * another.
     */
    private static Phone open(File home, ContentServer s, int id, String... rows) throws Exception {
        // selectRow fails after 10 s when no row carries the label; after the last row is fired, a
        // DownloadScreen must appear or the assertion below fails.
        Phone p = Phone.trialMenu(home, s);
        p.openMenu(id);
        for (String row : rows) {
            p.selectRow(row);
            p.key(-5);
        }
        assertTrue(p.waitScreen("unnamed.DownloadScreen"));
        return p;
    }

    /** The labels of the left soft key's menu, opened and closed again. */
    private static String menu(Phone p) throws Exception {
        // The left soft key opens the menu, each item text is appended with a trailing ';', and -7
        // closes the menu again so the screen is as before.
        p.key(-6);
        StringBuilder labels = new StringBuilder();
        for (Object item : (Vector<?>) p.get(null, "items")) {
            labels.append(p.get(item, "text")).append(';');
        }
        p.key(-7);
        return labels.toString();
    }

    /** A field of DownloadScreen's player panel. */
    private static Object panel(Phone p, String name) throws Exception {
        // Searches the whole screen stack rather than just the top, so the panel is still found
        // while a dialog or menu covers it; with no DownloadScreen, get throws and waitPanel
        // counts that as false.
        Object screen = ((Vector<?>) p.call("sms.ScreenManager", "getScreenStack")).stream()
                .filter(o -> o.getClass().getSimpleName().equals("DownloadScreen")).findFirst().get();
        return p.get(p.get(screen, "songList"), name);
    }

    private static boolean waitPanel(Phone p, String name, Object value) throws InterruptedException {
        // Polls for up to 15 s; equals also compares the boxed type, so a Byte field matches only
        // a Byte, as with (byte) 1.
        return Phone.waitFor(15000, () -> {
            try {
                return value.equals(panel(p, name));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void songPreviewPlaysWithMovingTimeChangesVolumeAndSongAndStops() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        // Menu entry 2, then one row on each of two list levels.
        Phone p = open(Phone.home("music-preview"), s, 2, "Nhạc trẻ", "Giai điệu mùa xuân");
        assertEquals("Giai điệu mùa xuân - Ca sĩ A", panel(p, "song"));
        p.key(-5); // Nghe
        // mode turns to 1 once the player starts.
        assertTrue("the player starts", waitPanel(p, "mode", (byte) 1));
        // ChatSession.current holds the connection whose primaryPlayer wraps a javax.sound Clip.
        Object player = p.get(p.field("unnamed.ChatSession", "current"), "primaryPlayer");
        assertTrue("its clip runs", Phone.waitFor(2000, () -> {
            try {
                return ((javax.sound.sampled.Clip) p.get(player, "clip")).isRunning();
            } catch (Exception e) {
                return false;
            }
        }));
        // Time reading taken before the three key presses below, each of which waits 150 ms, so
        // playing time must advance meanwhile.
        int played = (Integer) panel(p, "played");
        // Two steps with -4 move the focus to the volume control, where -2 leaves the volume at 9.
        p.key(-4);
        p.key(-4); // to "Âm"
        p.key(-2);
        assertEquals(9, p.field("unnamed.SoundSettings", "volume"));
        assertTrue("the time moves", (Integer) panel(p, "played") > played);
        // The song arrives in one chunk, so progress stands at 100.
        assertEquals("the progress bar is full: one chunk", 100, panel(p, "progress"));
        p.key(-3);
        p.key(-3); // back to "Dừng"
        // editable stays true while the song plays; firing the stop button turns it false.
        assertEquals("still playing", true, panel(p, "editable"));
        p.key(-5);
        assertTrue("stopped", waitPanel(p, "editable", false));
        assertFalse((Boolean) p.get(p.field("unnamed.ChatSession", "current"), "playing"));
        // One step with -4 from the stop button reaches the next-song button.
        p.key(-4);
        p.key(-5); // >>
        assertEquals("Bước chân trên phố - Ca sĩ B", panel(p, "song"));
        p.stop();
        s.stop();
    }

    /** MicroEmulator's player never stops (getState() is always 0): the track's flag and timer tell. */
    @Test
    public void aPreviewStopsWithTheConnectionThatTheLostServerMakesTheAppDrop() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        Phone p = open(Phone.home("music-lost"), s, 2, "Nhạc trẻ", "Giai điệu mùa xuân");
        p.key(-5); // Nghe
        assertTrue("the player starts", waitPanel(p, "mode", (byte) 1));
        // Kept so this connection can be checked after the app has replaced it.
        Object connection = p.field("unnamed.ChatSession", "current");
        java.util.Timer timer = (java.util.Timer) p.get(connection, "stopTimer");
        // Only the server goes away while the phone keeps running, so the test ends without
        // s.stop.
        s.stop();
        assertTrue("the app reconnects", Phone.waitFor(5000, () -> {
            try {
                return p.field("unnamed.ChatSession", "current") != connection;
            } catch (Exception e) {
                return false;
            }
        }));
        assertFalse("the dropped connection no longer plays", (Boolean) p.get(connection, "playing"));
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so a
        // successful schedule means the old connection's timer was left running.
        try {
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 0);
            fail("its timer still runs");
        } catch (IllegalStateException cancelled) {
        }
        p.stop();
    }

    @Test
    public void bothQualitiesSaveTheSongInTheTonesFolder() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("music-download");
        // Created by Phone.start, because this home had no file system folder yet.
        File tones = new File(home, ".microemulator/filesystem/Phone memory/Tones");
        Phone p = open(home, s, 2, "Nhạc trẻ", "Giai điệu mùa xuân");
        p.command("Tải nhạc chất lượng cao");
        assertTrue(Phone.waitFor(10000, () -> SAVED.equals(p.dialog())));
        // Only sizes are compared: the saved file must hold as many bytes as the served one.
        assertEquals(new File(DATA, "media/song1-high.wav").length(), new File(tones, "song1-high.wav").length());
        // Closes the saved dialog before the next command.
        p.key(-7); // Đóng
        p.command("Tải nhạc chất lượng thấp");
        assertTrue(Phone.waitFor(10000, () -> SAVED.equals(p.dialog())));
        assertEquals(new File(DATA, "media/song1-low.wav").length(), new File(tones, "song1-low.wav").length());
        p.stop();
        s.stop();
    }

    @Test
    public void aChargedSongIsSavedOnlyAfterTheChargeNoticeIsAgreedTo() throws Exception {
        // The server's files are copied so the line appended below changes only this test's copy.
        File data = new File("target/music-charge-data");
        // Files.walk visits a folder before its contents, starting with DATA itself, whose empty
        // relative path resolves to data; every folder therefore exists before its files are
        // copied.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(DATA.toPath().relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The stand-in's download answer "fileName|size|notice¡code¡price" with a notice.
        String charge = "Bài hát có phí 2000đ. Bạn có đồng ý tải không?";
        // APPEND keeps the copied entries, and REPLACE_EXISTING above restores server.txt on every
        // run, so the line is never added twice.
        Files.write(new File(data, "server.txt").toPath(), ("msc.download.info=" + charge + "¡8085¡2000\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
        ContentServer s = ContentServer.start(0, data);
        File home = Phone.home("music-charge");
        File song = new File(home, ".microemulator/filesystem/Phone memory/Tones/song1-high.wav");
        Phone p = open(home, s, 2, "Nhạc trẻ", "Giai điệu mùa xuân");
        p.command("Tải nhạc chất lượng cao");
        assertTrue(Phone.waitFor(10000, () -> charge.equals(p.dialog())));
        p.key(-7); // Bỏ qua
        // Gives any download that did start time to write before the size check.
        Thread.sleep(1000);
        // File.length is 0 for a missing file as well, so this passes whether the file was never
        // made or was left empty.
        assertEquals("nothing is written", 0, song.length());
        p.command("Tải nhạc chất lượng cao");
        assertTrue(Phone.waitFor(10000, () -> charge.equals(p.dialog())));
        // The left soft key agrees to the charge and the download goes ahead.
        p.key(-6); // Đồng ý
        assertTrue(Phone.waitFor(10000, () -> SAVED.equals(p.dialog())));
        // Compared with the unchanged source in DATA, which holds the same media as the copy.
        assertEquals(new File(DATA, "media/song1-high.wav").length(), song.length());
        p.stop();
        s.stop();
    }

    @Test
    public void aToneFolderThatCannotBeOpenedShowsTheFolderError() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("music-folder");
        Phone p = open(home, s, 2, "Nhạc trẻ", "Giai điệu mùa xuân");
        File tones = new File(home, ".microemulator/filesystem/Phone memory/Tones");
        // File.delete removes only an empty folder, so this also shows that nothing was saved
        // there yet.
        assertTrue(tones.delete());
        p.command("Tải nhạc chất lượng cao");
        assertTrue(Phone.waitFor(10000, () -> String.valueOf(p.dialog()).startsWith("Lỗi mở thư mục")));
        // The app reports the error without creating the folder again.
        assertFalse(tones.exists());
        p.stop();
        s.stop();
    }

    @Test
    public void ringbackToneIsChosenFromItsListAndSetWithCaiDat() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        // The ringback list is one level deep: a single row leads to its DownloadScreen.
        Phone p = open(Phone.home("music-ringback"), s, 12, "Bước chân trên phố");
        assertEquals("Bước chân trên phố - Ca sĩ B", panel(p, "song"));
        // The left soft key menu offers exactly two entries here, with the install command first.
        assertEquals("Cài đặt;Zentrio Chat;", menu(p));
        p.command("Cài đặt");
        assertTrue(Phone.waitFor(10000, () -> "Bài hát \"Bước chân trên phố\" đã được cài đặt làm nhạc chờ của bạn.".equals(p.dialog())));
        p.stop();
        s.stop();
    }
}
