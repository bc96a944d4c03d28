package unnamed;

/**
 * Playback volume of the music preview, 0 to 10; players get ten times this level.
 */
public final class SoundSettings {
    public static int volume = 10;
}
