/*
 * Saves pictures from the Hình ảnh › Du lịch list into MicroEmulator's file system under each
 * phone's home. The tests cover a free picture, a charged picture after its notice, skipping that
 * notice, a chosen folder kept across a restart, and a folder that cannot be opened. travelImages
 * brings each test to the loaded three-row list, dialogIs waits for an exact dialog text, and
 * folder maps an emulator path to a real directory so saved files can be checked on disk.
 */
package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sms.Phone.trialMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import stubs.content.ContentServer;

public class ImagesTest {
    private static final File DATA = new File("stubs/data");
    /**
     * The success dialog is this prefix followed by the emulator path of the folder the picture
     * went to.
     */
    private static final String SAVED = "Ảnh đã được lưu vào thư mục ";

    /** Starts the phone, goes through "Dùng thử" to the main menu and opens Hình ảnh › Du lịch. */
    private static Phone travelImages(File home, ContentServer s) throws Exception {
        Phone p = trialMenu(home, s);
        p.openMenu(3); // Hình ảnh
        assertTrue(p.waitScreen("unnamed.ImageSearchScreen"));
        // Waits for either the one-row category list or a dialog. If a dialog came first, it is
        // the update offer and is skipped so the list can load.
        if (Phone.waitFor(5000, () -> p.rows() == 1 || p.dialog() != null) && p.dialog() != null) {
            p.key(-7); // a late update offer: Bỏ qua
        }
        assertTrue(Phone.waitFor(5000, () -> p.rows() == 1));
        p.selectRow("Du lịch");
        p.key(-5);
        // Three rows mean the Du lịch pictures have arrived.
        assertTrue(Phone.waitFor(5000, () -> p.rows() == 3));
        return p;
    }

    /** The file system folder of MicroEmulator under the phone's home. */
    private static File folder(File home, String path) {
        return new File(home, ".microemulator/filesystem/" + path);
    }

    /** The label of the folder selected in the FileBrowser on top. */
    private static String selectedFolder(Phone p) throws Exception {
        Object list = p.get(null, "fileList");
        // The FileBrowser's list and its selected item are reached by reflection because their
        // types belong to the phone's class loader.
        Object item = list.getClass().getMethod("getSelectedItem").invoke(list);
        return (String) item.getClass().getMethod("getLabel").invoke(item);
    }

    private static boolean dialogIs(Phone p, String message) throws InterruptedException {
        // The expected message is compared first, so a null dialog counts as "not yet" instead of
        // throwing.
        return Phone.waitFor(5000, () -> message.equals(p.dialog()));
    }

    @Test
    public void twoPicturesAreSavedOneAfterItsChargeNotice() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("images-save");
        Phone p = travelImages(home, s);
        p.key(-5); // Vịnh Hạ Long: free
        assertTrue(dialogIs(p, SAVED + "Phone memory/Images/"));
        // The progress bar is the toolbar of the list screen under the dialog's owner; a level of
        // 100 means the download finished.
        Object toolbar = p.get(p.get(p.get(null, "owner"), "parentScreen"), "toolbar");
        assertEquals("the progress bar is full", 100, p.get(toolbar, "level"));
        p.key(-6); // Đóng
        p.key(-2);
        p.key(-5); // Phố cổ Hội An: 1000đ
        assertTrue(dialogIs(p, "Ảnh Phố cổ Hội An có giá 1000đ, bạn có đồng ý tải về không?"));
        p.key(-6); // Đồng ý
        assertTrue(dialogIs(p, SAVED + "Phone memory/Images/"));
        // Each saved file must be byte for byte the media file the server served.
        for (String name : new String[] { "anh1.png", "anh2.png" }) {
            assertArrayEquals(name, Files.readAllBytes(new File(DATA, "media/" + name).toPath()),
                    Files.readAllBytes(new File(folder(home, "Phone memory/Images"), name).toPath()));
        }
        p.stop();
        s.stop();
    }

    @Test
    public void skipOnTheChargeNoticeWritesNothing() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("images-skip");
        Phone p = travelImages(home, s);
        p.key(-2);
        p.key(-5); // Phố cổ Hội An: 1000đ
        assertTrue(dialogIs(p, "Ảnh Phố cổ Hội An có giá 1000đ, bạn có đồng ý tải về không?"));
        p.key(-7); // Bỏ qua
        // The pause gives a wrongly started download time to write. An empty folder afterwards
        // proves nothing was saved.
        Thread.sleep(1000);
        assertEquals(null, p.dialog());
        assertEquals(0, folder(home, "Phone memory/Images").list().length);
        p.stop();
        s.stop();
    }

    @Test
    public void chosenFolderIsUsedAndKeptAfterARestart() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("images-folder");
        Phone p = travelImages(home, s);
        p.command("Chọn đường dẫn lưu ảnh");
        assertEquals("FileBrowser", p.topScreen());
        // Fire enters Phone memory/; the loop then moves the selection at most three times until
        // Tones/ is selected.
        p.key(-5); // into Phone memory/
        for (int i = 0; i < 3 && !"Tones/".equals(selectedFolder(p)); i++) {
            p.key(-2);
        }
        // The chosen folder must take effect at once, so the next save goes to Tones/.
        p.key(-6); // Chọn Tones/
        assertEquals("ImageSearchScreen", p.topScreen());
        p.key(-5); // Vịnh Hạ Long
        assertTrue(dialogIs(p, SAVED + "Phone memory/Tones/"));
        assertTrue(new File(folder(home, "Phone memory/Tones"), "anh1.png").exists());
        p.stop();

        // The second phone starts on the same home, so the third picture must still go to Tones/.
        Phone q = travelImages(home, s);
        q.key(-2);
        q.key(-2);
        q.command("Xem ảnh"); // Ruộng bậc thang Sa Pa
        assertTrue(dialogIs(q, SAVED + "Phone memory/Tones/"));
        assertTrue(new File(folder(home, "Phone memory/Tones"), "anh3.png").exists());
        q.stop();
        s.stop();
    }

    @Test
    public void aFolderThatCannotBeOpenedShowsTheFolderError() throws Exception {
        ContentServer s = ContentServer.start(0, DATA);
        File home = Phone.home("images-nofolder");
        Phone p = travelImages(home, s);
        // File.delete succeeds only on an empty directory, so the assertion also confirms that no
        // picture was saved yet.
        assertTrue(folder(home, "Phone memory/Images").delete());
        p.key(-5); // Vịnh Hạ Long
        assertTrue(dialogIs(p, "Lỗi mở thư mục, bạn chưa cho phép ứng dụng đọc, ghi dữ liệu hoặc thư mục không được phép ghi, bạn vui lòng thử lại"));
        // The error dialog's left command sends the user back to the FileBrowser to choose another
        // folder.
        p.key(-6); // Chọn lại
        assertEquals("FileBrowser", p.topScreen());
        p.stop();
        s.stop();
    }
}
