package unnamed;

import java.util.Vector;

/**
 * Data the chat session hands back: the roster (presences, a Vector of PresenceInfo) and the
 * account of the last login (user, password, and whether it was hidden: hiddenLogin).
 */
public final class ItemData {
    public Vector presences = new Vector();
    public String user = "";
    public String password = "";
    public boolean hiddenLogin;
}
