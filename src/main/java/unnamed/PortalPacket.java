package unnamed;

/**
 * One frame of the portal protocol: the 14-byte RecordHeader followed by the payload. Not the
 * chat-protocol Packet, which PacketCodec builds.
 */
public final class PortalPacket {
    private RecordHeader header;
    private byte[] data;

    public PortalPacket(RecordHeader header, byte[] data) {
        this.header = header;
        this.data = data;
    }

    public final RecordHeader getHeader() {
        return header;
    }

    /**
     * The header bytes, then the payload.
     */
    public final byte[] toBytes() {
        byte[] head = header.toBytes();
        byte[] bytes = new byte[head.length + data.length];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(data, 0, bytes, head.length, data.length);
        return bytes;
    }
}
