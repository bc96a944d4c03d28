/*
 * Constructing it only builds a StringColumns from the midlet and the string, and it keeps no
 * reference to that object.
 */
package unnamed;

public final class ScreenLauncher {

    public ScreenLauncher(final ChatMidlet midlet, final String string) {
        new StringColumns(midlet, string);
    }
}
