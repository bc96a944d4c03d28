package unnamed;

/**
 * One key/value field of a chat-protocol Packet.
 */
final class HeaderPair {
    public String name;
    public String value;

    HeaderPair() {
    }

    HeaderPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
