package unnamed;

/**
 * Negative key codes; the fields are static and not final.
 */
public final class KeyCodes {
    public static int KEY_LEFT = -3;
    public static int KEY_RIGHT = -4;
    public static int KEY_UP = -1;
    public static int KEY_DOWN = -2;
    public static int KEY_SOFT_LEFT = -6;
    public static int KEY_SOFT_RIGHT = -7;
    public static int KEY_FIRE = -5;
    public static int KEY_CLEAR = -8;
    /**
     * A further key read from /sys.dat; 0 means none.
     */
    public static int KEY_SPECIAL = 0;
}
