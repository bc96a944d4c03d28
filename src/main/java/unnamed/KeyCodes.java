/*
 * Default key codes for the arrow, soft, fire and clear keys, kept in static fields that can be
 * reassigned.
 */
package unnamed;

public final class KeyCodes {
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keySoftLeft = -6;
    public static int keySoftRight = -7;
    public static int keyFire = -5;
    public static int keyClear = -8;
    /**
     * A further key read from /sys.dat; 0 means none.
     */
    public static int keySpecial = 0;
}
