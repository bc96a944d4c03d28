package unnamed;

/**
 * Keeps the one digest instance that Base64Util reuses.
 */
final class EncoderHolder {
    static Base64Encoder instance = null;
}
