package unnamed;

/**
 * One contact's presence: name, status text, status code and group.
 */
public final class PresenceInfo {
    public String name = "";
    public String status = "";
    public int code;
    public String group = "";
}
