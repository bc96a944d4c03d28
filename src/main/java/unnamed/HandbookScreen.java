package unnamed;

/**
 * Main-menu item 5, "Cẩm nang - tư vấn". Its source is not in the first commit: this is the plainest
 * form its siblings in the main menu's switch show, a list of its own with its title (AppConfig's
 * menu names) and its id as type byte, under the handbook's service code AVS (a guess, named in the
 * README).
 */
public final class HandbookScreen extends MediaListScreen {
    public HandbookScreen(MainScreen parent) {
        super(parent, "Cẩm nang - tư vấn", (byte) 5, "AVS", true);
    }
}
