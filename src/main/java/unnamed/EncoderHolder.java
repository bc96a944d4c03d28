package unnamed;

/**
 * Keeps the one digest instance that Base64Util reuses.
 */
final class EncoderHolder {
    static Md5Digest instance = null;
}
