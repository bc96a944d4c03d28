/*
 * Turns a string into a short printable token. The string's platform-default bytes go through the
 * shared EncoderHolder.instance, which is created on first call and otherwise re-fed with
 * setInput. The output bytes are then written in base64 using the alphabet below.
 */
package unnamed;

public final class Base64Util {
	public static String encode(String stringToEncode) {
		byte[] data = stringToEncode.getBytes();
		if (EncoderHolder.instance == null)
			EncoderHolder.instance = new Md5Digest(data);
		else
			EncoderHolder.instance.setInput(data);
		byte[] foo = EncoderHolder.instance.getOutput();
		int[] bytes = new int[foo.length];
		for (int i = 0; i < foo.length; i++) {
			// Masking to 0..255 keeps the right shifts below from carrying the sign of negative
			// bytes.
			bytes[i] = (0xFF & foo[i]);
		}
		// Base64 alphabet using '.' and '_' in place of '+' and '/', padded with '-'
		String encrypt = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
		int length = bytes.length - bytes.length % 3;
		StringBuffer sb = new StringBuffer(bytes.length);
		int index = 0;
		// Each full 3-byte group becomes four 6-bit indices; for 0x4D 0x61 0x6E they are 19, 22, 5
		// and 46, giving TWFu.
		for (int i = 0; i < length; i += 3) {
			index = bytes[i] >> 2;
			sb.append(encrypt.charAt(index));

			index = (bytes[i] << 4 & 0x30 | bytes[(i + 1)] >> 4);
			sb.append(encrypt.charAt(index));

			index = (bytes[(i + 1)] << 2 & 0x3C | bytes[(i + 2)] >> 6);
			sb.append(encrypt.charAt(index));

			index = bytes[(i + 2)] & 0x3F;
			sb.append(encrypt.charAt(index));
		}
		// One leftover byte yields two characters plus two '-', and two leftover bytes yield three
		// characters plus one '-'.
		switch (bytes.length - length) {
		case 1:
			index = bytes[length] >> 2;
			sb.append(encrypt.charAt(index));

			index = bytes[length] << 4 & 0x30;
			sb.append(encrypt.charAt(index));

			sb.append("--");
			break;
		case 2:
			index = bytes[length] >> 2;
			sb.append(encrypt.charAt(index));

			index = (bytes[length] << 4 & 0x30 | bytes[(length + 1)] >> 4);
			sb.append(encrypt.charAt(index));

			index = bytes[(length + 1)] << 2 & 0x3C;
			sb.append(encrypt.charAt(index));

			sb.append("-");
		}
		return sb.toString();
	}
}
