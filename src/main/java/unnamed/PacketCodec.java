/*
 * Converts packets to and from a byte layout with a 20-byte header: the YMSG magic, type at byte
 * 5, body length at bytes 8–9, service, a big-endian status at 12–15, then four more header bytes.
 * The body is a series of name and value strings, each followed by the two-byte separator 0xC0
 * 0x80. When useLegacyDecoding is set, decodePacket decodes values through decodeVietnamese, which
 * reuses one shared char buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

final class PacketCodec {

	static boolean useLegacyDecoding = false;
	/**
	 * This buffer only grows, when a value is longer than it, and every decodeVietnamese call
	 * reuses it.
	 */
	private static char[] decodeBuffer = new char[5120];
	/**
	 * Lists the second bytes that may follow 0xCC; position j selects column j+1 of a row in
	 * accentTable.
	 */
	private static byte[] combiningSuffixes = { -127, -128, -119, -125, -93 };
	/**
	 * Rows of six entries: a base letter followed by its five accented forms, in the same order as
	 * combiningSuffixes.
	 */
	private static char[] accentTable = { 'a', 'á', 'à', 'ả', 'ã', 'ạ', 'â',
			'ấ', 'ầ', 'ẩ', 'ẫ', 'ậ', 'ă', 'ắ', 'ằ', 'ẳ', 'ẵ', 'ặ', 'e', 'é',
			'è', 'ẻ', 'ẽ', 'ẹ', 'ê', 'ế', 'ề', 'ể', 'ễ', 'ệ', 'i', 'í', 'ì',
			'ỉ', 'ĩ', 'ị', 'o', 'ó', 'ò', 'ỏ', 'õ', 'ọ', 'ô', 'ố', 'ồ', 'ổ',
			'ỗ', 'ộ', 'ơ', 'ớ', 'ờ', 'ở', 'ỡ', 'ợ', 'u', 'ú', 'ù', 'ủ', 'ũ',
			'ụ', 'ư', 'ứ', 'ừ', 'ử', 'ữ', 'ự', 'y', 'ý', 'ỳ', 'ỷ', 'ỹ', 'ỵ',
			'A', 'Á', 'À', 'Ả', 'Ã', 'Ạ', 'Â', 'Ấ', 'Ầ', 'Ẩ', 'Ẫ', 'Ậ', 'Ă',
			'Ắ', 'Ằ', 'Ẳ', 'Ẵ', 'Ặ', 'E', 'É', 'È', 'Ẻ', 'Ẽ', 'Ẹ', 'Ê', 'Ế',
			'Ề', 'Ể', 'Ễ', 'Ệ', 'I', 'Í', 'Ì', 'Ỉ', 'Ĩ', 'Ị', 'O', 'Ó', 'Ò',
			'Ỏ', 'Õ', 'Ọ', 'Ô', 'Ố', 'Ồ', 'Ổ', 'Ỗ', 'Ộ', 'Ơ', 'Ớ', 'Ờ', 'Ở',
			'Ỡ', 'Ợ', 'U', 'Ú', 'Ù', 'Ủ', 'Ũ', 'Ụ', 'Ư', 'Ứ', 'Ừ', 'Ử', 'Ữ',
			'Ự', 'Y', 'Ý', 'Ỳ', 'Ỷ', 'Ỹ', 'Ỵ' };

	public PacketCodec() {
	}

	/**
	 * Decodes UTF-8 lead bytes only when enough bytes remain; otherwise the byte is cast to char.
	 * A 0xCC pair is merged into the previous char, so 'a' followed by 0xCC and the first suffix
	 * byte becomes 'á'.
	 */
	private static final String decodeVietnamese(byte[] src, int offset,
			int length) {
		if (length > decodeBuffer.length) {
			decodeBuffer = new char[length];
		}
		int outIndex = 0;
		for (int i = offset, end = i + length; i < end; ++outIndex, ++i) {
			boolean combined = false;
			if (outIndex > 0 && i < end - 1 && src[i] == -52) {
				final char baseChar = decodeBuffer[outIndex - 1];
				final byte accentByte = src[i + 1];
				int accentOffset = -1;
				for (int j = 0; j < 5; ++j) {
					if (combiningSuffixes[j] == accentByte) {
						accentOffset = j + 1;
						break;
					}
				}
				char composed = '\uffff';
				if (accentOffset != -1) {
					for (int j = 0; j < accentTable.length; j += 6) {
						if (baseChar == accentTable[j]) {
							composed = accentTable[j + accentOffset];
							break;
						}
					}
				}
				if (composed != '\uffff') {
					// The decrement cancels the loop's coming outIndex increment, so the merged
					// char replaces its base, and ++i skips the suffix byte.
					decodeBuffer[--outIndex] = composed;
					++i;
					combined = true;
				}
			}
			if (!combined) {
				if ((src[i] & 0xF0) == 0xF0 && i < end - 3) {
					decodeBuffer[outIndex] = (char) (((src[i] & 0x7) << 18)
							| ((char) (src[++i] & 0x3F) << 12)
							| ((char) (src[++i] & 0x3F) << 6) | (src[++i] & 0x3F));
				} else if ((src[i] & 0xE0) == 0xE0 && i < end - 2) {
					decodeBuffer[outIndex] = (char) (((char) (src[i] & 0xF) << 12)
							| ((char) (src[++i] & 0x3F) << 6) | (src[++i] & 0x3F));
				} else if ((src[i] & 0xC0) == 0xC0 && i < end - 1) {
					decodeBuffer[outIndex] = (char) (((char) (src[i] & 0x1F) << 6) | (src[++i] & 0x3F));
				} else {
					decodeBuffer[outIndex] = (char) src[i];
				}
			}
			// Some Latin-1 letters are swapped for Vietnamese ones, in both decoded and merged
			// chars.
			if (decodeBuffer[outIndex] == 'ð') {
				decodeBuffer[outIndex] = 'đ';
			} else if (decodeBuffer[outIndex] == 'ð') {
				decodeBuffer[outIndex] = 'đ';
			} else if (decodeBuffer[outIndex] == 'Ð') {
				decodeBuffer[outIndex] = 'Đ';
			} else if (decodeBuffer[outIndex] == 'Ã') {
				decodeBuffer[outIndex] = 'Ă';
			} else if (decodeBuffer[outIndex] == 'Õ') {
				decodeBuffer[outIndex] = 'Ơ';
			} else if (decodeBuffer[outIndex] == 'Ý') {
				decodeBuffer[outIndex] = 'Ư';
			} else if (decodeBuffer[outIndex] == 'õ') {
				decodeBuffer[outIndex] = 'ơ';
			}
		}
		return new String(decodeBuffer, 0, outIndex);
	}

	static final byte[] encodePacket(Packet pkt) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(out);

			data.writeByte('Y');
			data.writeByte('M');
			data.writeByte('S');
			data.writeByte('G');
			data.writeByte(0);
			data.writeByte(pkt.type); // type
			data.writeByte(0);
			data.writeByte(0);
			int numOfKV = pkt.entries.size();
			// Bytes 8–9 first hold the entry count and are later overwritten with the body length.
			data.writeChar(numOfKV);
			data.writeByte(0);
			data.writeByte(pkt.service); // service
			int intVal = pkt.status;
			byte[] tmp = new byte[] { 0, 0, 0, 0 };
			// Statuses other than 0, 1, 12, 22 and the two fixed values are written as four zero
			// bytes.
			switch (intVal) {
			case 0:
				tmp[3] = 0;
				break;
			case 1:
				tmp[3] = (byte) 1;
				break;
			case 12:
				tmp[3] = (byte) 12;
				break;
			case 22:
				tmp[3] = (byte) 22;
				break;
			case 1515563605:
				tmp = new byte[] { 'Z', 'U', (byte) 0xaa, 'U' };
				break;
			case 1515563606:
				tmp = new byte[] { 'Z', 'U', (byte) 0xaa, 'V' };
				break;
			}
			data.write(tmp);
			data.write(pkt.headerBytes);

			data.flush();
			// End - Header
			int beginKV = out.size();
			String key, value;
			for (int i = 0; i < numOfKV; i++) {
				HeaderPair header = (HeaderPair) pkt.entries.elementAt(i);
				key = header.name;
				value = header.value;
				data.write(key.getBytes("UTF-8"));
				data.writeByte(192);
				data.writeByte(128);
				data.write(value.getBytes("UTF-8"));
				data.writeByte(192);
				data.writeByte(128);
			}
			data.flush();
			// the length of the key/value section goes into bytes 8 and 9
			int packetLength = out.size() - beginKV;
			byte bytes[] = out.toByteArray();
			// The length is written big-endian, so a 300-byte body gives 1 and 44.
			bytes[8] = (byte) (packetLength / 256);
			bytes[9] = (byte) (packetLength);
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Input without the magic yields an empty Packet. Input shorter than the header or the stated
	 * length throws, and null is returned.
	 */
	static final Packet decodePacket(byte[] buff) {
		int i = 0;
		try {
			Packet packet = new Packet();
			if (buff[0] == 'Y' && buff[1] == 'M' && buff[2] == 'S'
					&& buff[3] == 'G') {
				packet.type = buff[5];
				packet.length = (((char) (buff[8]) & 0xFF) << 8 | (char) (buff[9]) & 0xFF);
				packet.service = ((char) (buff[11]) & 0xFF | (char) (buff[10]) << 8 & 0xFF00);
				// Status is read big-endian from bytes 12–15, as encodePacket writes it.
				packet.status = ((char) (buff[15]) & 0xFF
						| ((char) (buff[14]) & 0xFF) << 8
						| ((char) (buff[13]) & 0xFF) << 16 | ((char) (buff[12]) & 0xFF) << 24);
				packet.headerBytes[0] = buff[16];
				packet.headerBytes[1] = buff[17];
				packet.headerBytes[2] = buff[18];
				packet.headerBytes[3] = buff[19];

				int k = 20;
				// A trailing zero byte is excluded, and length becomes the absolute end offset of
				// the body.
				if (packet.length > 0) {
					int length = packet.length
							+ (buff[20 + packet.length - 1] == (byte) 0x00 ? -1 : 0);
					length += 20;
					while (k < length) {
						HeaderPair header = new HeaderPair();
						header.name = "";
						header.value = "";
						i = k;
						while (k < length - 1
								&& (buff[k] != (byte) 0xC0 || buff[k + 1] != (byte) 0x80))
							k++;

						if (k != i)
							header.name = new String(buff, i, k - i).trim();

						// A name with no separator after it ends parsing; the entries parsed so
						// far are returned and this one is dropped.
						if (k < length - 1 && buff[k] == (byte) 0xC0
								&& buff[k + 1] == (byte) 0x80) {
							k += 2;
						} else
							return packet;

						i = k;
						int valueEnd = k;

						while (k < length - 1
								&& (buff[k] != (byte) 0xC0 || buff[k + 1] != (byte) 0x80)) {
							k++;
							valueEnd++;
						}

						// A value running to the end keeps its last byte. For the body
						// a,0xC0,0x80,b (end 24), the value is b; k stays at 23, so the next pass
						// finds no separator and returns.
						if (k == length - 1)
							valueEnd++;
						else
							k += 2;

						if (valueEnd != i) {
							if (useLegacyDecoding) {
								header.value = decodeVietnamese(buff, i, valueEnd - i);
							} else {
								header.value = new String(buff, i, valueEnd - i);
							}
						}

						packet.entries.addElement(header);
					}
				}
			}
			return packet;
		} catch (Exception e) {
			System.out.println("Cannot convert byte array to packet");
			e.printStackTrace();
			return null;
		}
	}
}
