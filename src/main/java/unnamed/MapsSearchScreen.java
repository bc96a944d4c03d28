package unnamed;

/**
 * Main-menu item 6, "Địa điểm". Its source is not in the first commit: this is the plainest form its
 * siblings in the main menu's switch show, a list of its own with its title (AppConfig's menu names)
 * and its id as type byte, under the places' service code LOC (a guess, named in the README).
 */
public final class MapsSearchScreen extends MediaListScreen {
    public MapsSearchScreen(MainScreen parent) {
        super(parent, "Địa điểm", (byte) 6, "LOC", true);
    }
}
