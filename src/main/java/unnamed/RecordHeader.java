/*
 * Record header of five byte fields: three text bytes, one type byte, three flag bytes, two extra
 * bytes and five timestamp bytes, written in that order into 14 bytes by toBytes. The no-argument
 * constructor zeroes every field and sets type to -1; the other stores the given arrays as they
 * are.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class RecordHeader {
	private byte[] text;
	public byte type;
	private byte[] flags;
	private byte[] extra;
	private byte[] timestamp;

	public RecordHeader() {
		this.text = new byte[]{0, 0, 0};
		this.type = -1;
		this.flags = new byte[]{0, 0, 0};
		this.extra = new byte[]{0, 0};
		this.timestamp = new byte[]{0, 0, 0, 0, 0};
	}

	public RecordHeader(byte[] text, byte type, byte[] flags, byte[] extra, byte[] timestamp) {
		this.text = text;
		this.type = type;
		this.flags = flags;
		this.extra = extra;
		this.timestamp = timestamp;
	}

	public final String getText() {
		try {
			// Falls back to an empty string only if the platform lacks UTF-8.
			return new String(this.text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public final int getTimestamp() {
		try {
			String digits = "";

			byte part;
			// each byte becomes two decimal digits
			for (int i = 0;i < 5; ++i) {
				if ((part = this.timestamp[i]) == 0) {
					digits = digits + "00";
				} else if (part < 10) {
					digits = digits + '0' + part;
				} else {
					digits = digits + part;
				}
			}

			return Integer.parseInt(digits);
		} catch (Exception e) {
			return 0;
		}
	}

		public final byte[] toBytes() {
		try {
			// An array shorter than its slot throws, and the catch then returns an empty array.
			byte[] bytes = new byte[14];
			
			bytes[0] = this.text[0];
			bytes[1] = this.text[1];
			bytes[2] = this.text[2];
			bytes[3] = this.type;
			bytes[4] = this.flags[0];
			bytes[5] = this.flags[1];
			bytes[6] = this.flags[2];
			bytes[7] = this.extra[0];
			bytes[8] = this.extra[1];
			bytes[9] = this.timestamp[0];
			bytes[10] = this.timestamp[1];
			bytes[11] = this.timestamp[2];
			bytes[12] = this.timestamp[3];
			bytes[13] = this.timestamp[4];
			new String(bytes, "UTF-8");

			return bytes;
		} catch (Exception e) {
			e.toString();
			return new byte[0];
		}
	}
}
