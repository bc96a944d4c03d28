package unnamed;

/**
 * Keeps its key history in static fields, so every buffer that goes through applyTelexKey shares
 * it.
 */
public final class VietnameseTelex {
	// Triples: base char, telex key, resulting char.
	private static char[] vowelMarkTable = { 'a', 'a', '\u00E2',/* aa --> â */
			'a', 'w', '\u0103',/* aw --> ă */
			'e', 'e', '\u00EA',/* ee --> ê */
			'o', 'o', '\u00F4',/* oo --> ô */
			'o', 'w', '\u01A1',/* ow --> ơ */
			'u', 'w', '\u01B0',/* uw --> ư */
			'd', 'd', '\u0111',/* dd --> đ */

			'A', 'a', '\u00C2', 'A', 'w', '\u0102', 'E', 'e', '\u00CA', 'O',
			'o', '\u00D4', 'O', 'w', '\u01A0', 'U', 'w', '\u01AF', 'D', 'd',
			'\u0110' };
	// Groups of six: plain vowel, then the s, f, r, x and j tones.
	private static char[] toneTable = { 'a', '\u00E1',/* , á */
			'\u00E0',/* à */
			'\u1EA3',/* ả */
			'\u00E3',/* ã */
			'\u1EA1',/* ạ */
			'\u00E2',/* â */
			'\u1EA5',/* ấ */
			'\u1EA7',/* ầ */
			'\u1EA9',/* ẩ */
			'\u1EAB',/* ẫ */
			'\u1EAD',/* ậ */
			'\u0103',/* ă */
			'\u1EAF',/* ắ */
			'\u1EB1',/* ằ */
			'\u1EB3',/* ẳ */
			'\u1EB5',/* ẵ */
			'\u1EB7',/* ặ */

			'e',/* e */
			'\u00E9',/* é */
			'\u00E8',/* è */
			'\u1EBB',/* ẻ */
			'\u1EBD',/* ẽ */
			'\u1EB9',/* ẹ */
			'\u00EA',/* ê */
			'\u1EBF',/* ế */
			'\u1EC1',/* ề */
			'\u1EC3',/* ể */
			'\u1EC5',/* ễ */
			'\u1EC7',/* ệ */

			'i',/* i */
			'\u00ED',/* í */
			'\u00EC',/* ì */
			'\u1EC9',/* ỉ */
			'\u0129',/* ĩ */
			'\u1ECB',/* ị */

			'o',/* o */
			'\u00F3',/* ó */
			'\u00F2',/* ò */
			'\u1ECF',/* ỏ */
			'\u00F5',/* õ */
			'\u1ECD',/* ọ */
			'\u00F4',/* ô */
			'\u1ED1',/* ố */
			'\u1ED3',/* ồ */
			'\u1ED5',/* ổ */
			'\u1ED7',/* ỗ */
			'\u1ED9',/* ộ */
			'\u01A1',/* ơ */
			'\u1EDB',/* ớ */
			'\u1EDD',/* ờ */
			'\u1EDF',/* ở */
			'\u1EE1',/* ỡ */
			'\u1EE3',/* ợ */

			'u',/* u */
			'\u00FA',/* ú */
			'\u00F9',/* ù */
			'\u1EE7',/* ủ */
			'\u0169',/* ũ */
			'\u1EE5',/* ụ */
			'\u01B0',/* ư */
			'\u1EE9',/* ứ */
			'\u1EEB',/* ừ */
			'\u1EED',/* ử */
			'\u1EEF',/* ữ */
			'\u1EF1',/* ự */

			'y',/* y */
			'\u00FD',/* ý */
			'\u1EF3',/* ỳ */
			'\u1EF7',/* ỷ */
			'\u1EF9',/* ỹ */
			'\u1EF5',/* ỵ */

			'A',/* A */
			'\u00C1',/* Á */
			'\u00C0',/* À */
			'\u1EA2',/* Ả */
			'\u00C3',/* Ã */
			'\u1EA0',/* Ạ */
			'\u00C2',/* Â */
			'\u1EA4',/* Ấ */
			'\u1EA6',/* Ầ */
			'\u1EA8',/* Ẩ */
			'\u1EAA',/* Ẫ */
			'\u1EAC',/* Ậ */
			'\u0102',/* Ă */
			'\u1EAE',/* Ắ */
			'\u1EB0',/* Ằ */
			'\u1EB2',/* Ẳ */
			'\u1EB4',/* Ẵ */
			'\u1EB6',/* Ặ */

			'E',/* E */
			'\u00C9',/* É */
			'\u00C8',/* È */
			'\u1EBA',/* Ẻ */
			'\u1EBC',/* Ẽ */
			'\u1EB8',/* Ẹ */
			'\u00CA',/* Ê */
			'\u1EBE',/* Ế */
			'\u1EC0',/* Ề */
			'\u1EC2',/* Ể */
			'\u1EC4',/* Ễ */
			'\u1EC6',/* Ệ */

			'I',/* I */
			'\u00CD',/* Í */
			'\u00CC',/* Ì */
			'\u1EC8',/* Ỉ */
			'\u0128',/* Ĩ */
			'\u1ECA',/* Ị */

			'O',/* O */
			'\u00D3',/* Ó */
			'\u00D2',/* Ò */
			'\u1ECE',/* Ỏ */
			'\u00D5',/* Õ */
			'\u1ECC',/* Ọ */
			'\u00D4',/* Ô */
			'\u1ED0',/* Ố */
			'\u1ED2',/* Ồ */
			'\u1ED4',/* Ổ */
			'\u1ED6',/* Ỗ */
			'\u1ED8',/* Ộ */
			'\u01A0',/* Ơ */
			'\u1EDA',/* Ớ */
			'\u1EDC',/* Ờ */
			'\u1EDE',/* Ở */
			'\u1EE0',/* Ỡ */
			'\u1EE2',/* Ợ */

			'U',/* U */
			'\u00DA',/* Ú */
			'\u00D9',/* Ù */
			'\u1EE6',/* Ủ */
			'\u0168',/* Ũ */
			'\u1EE4',/* Ụ */
			'\u01AF',/* Ư */
			'\u1EE8',/* Ứ */
			'\u1EEA',/* Ừ */
			'\u1EEC',/* Ử */
			'\u1EEE',/* Ữ */
			'\u1EF0',/* Ự */

			'Y',/* Y */
			'\u00DD',/* Ý */
			'\u1EF2',/* Ỳ */
			'\u1EF6',/* Ỷ */
			'\u1EF8',/* Ỹ */
			'\u1EF4',/* Ỵ */

	};

	/**
	 * lastChar and prevChar are the last two keys seen, whether or not they changed the buffer.
	 */
	private static char lastChar = 0;
	private static char prevChar = 0;

	/**
	 * Linear search over toneTable. Returns -1 if the character is not a vowel form listed there.
	 */
	private static int findToneIndex(char c) {
		for (int i = 0; i < toneTable.length; i++) {
			if (toneTable[i] == c) {
				return i;
			}
		}

		return -1;
	}

	// Insert char with telex
	public static boolean applyTelexKey(StringBuffer buf, int writePos, char c) {
		char lastlastChar = prevChar;
		prevChar = lastChar;
		lastChar = c;

		// Keys below 30 or from 127 up are ignored, but they are still recorded in the key history
		// above.
		if ((c < 30) || (c >= 127))
			return true;
		int i, k;
		int vowelPos = -1;
		char chLast;
		chLast = 0;

		// find vowel position
		for (i = writePos - 1; i < buf.length() && i >= 0; i--) {
			if (findToneIndex(buf.charAt(i)) >= 0) {
				vowelPos = i;
				break;
			}
			if (buf.charAt(i) == ' ')
				break;
		}
		chLast = 0;
		char temp = c;
		// c is lowered for matching, while temp keeps the typed case for insertion.
		if ((c >= 'A') && (c <= 'Z'))
			c += 32;
		if (vowelPos >= 0) {
			chLast = buf.charAt(vowelPos);

			if ((chLast >= 'A') && (chLast <= 'Z'))
				chLast += 32;
		}
		// A mark key after its base letter replaces it, as in a + a giving â. The same key after
		// the marked letter undoes it, so â + a gives aa.
		for (k = 0; k < vowelMarkTable.length; k += 3) {
			if (c == vowelMarkTable[k + 1]) {
				if ((writePos > 0)
						&& (buf.charAt(writePos - 1) == vowelMarkTable[k])) {
					buf.setCharAt(writePos - 1, vowelMarkTable[k + 2]);
					return true;
				} else if ((writePos > 0)
						&& (buf.charAt(writePos - 1) == vowelMarkTable[k + 2])) {
					// If the ư came from a lone w, because the key before it was not u, a second w
					// turns it into a plain w, in the case typed.
					if (!((c == 'w' || c == 'W')
							&& (lastlastChar != 'u' && lastlastChar != 'U') && (buf
							.charAt(writePos - 1) == '\u01B0' || buf
							.charAt(writePos - 1) == '\u01AF'))) {
						// Repeated key: undo the mark and insert the key itself.
						buf.setCharAt(writePos - 1, vowelMarkTable[k]);
						buf.insert(writePos, temp);
						return false;
					} else
						buf.setCharAt(writePos - 1, temp);
					return true;
				}
			}
		}
		// Special case for key 'd'
		if ((writePos > 0)
				&& ((buf.charAt(writePos - 1) == '\u0111') || (buf
						.charAt(writePos - 1) == '\u0110')) && (c == 'z')) {
			// A z after đ or Đ turns it back into d or D.
			if (buf.charAt(writePos - 1) == '\u0111')
				buf.setCharAt(writePos - 1, 'd');
			else
				// 'D'
				buf.setCharAt(writePos - 1, 'D');
			return true;
		}

		// No vowel to modify: append the character as typed.
		if (((vowelPos == -1) && (c != 'd')) || (buf.length() == 0)
				|| (vowelPos >= 0) && (c == 'w') && !((chLast == 'u') || (chLast == 'o') || (chLast == 'a'))) {
			// append normal character
			if (temp == 'w')
				buf.insert(writePos, '\u01B0');
			else if (temp == 'W')
				buf.insert(writePos, '\u01AF');
			else {
				System.out.println(writePos);
				// An insert at writePos equal to the length would also append; the check only
				// keeps out-of-range positions from insert.
				if (writePos < buf.length() && writePos >= 0)
					buf.insert(writePos, temp);
				else
					buf.append(temp);
			}
			return false;
		}

		// The two characters before the vowel, lowered, are used to recognise qu and gi.
		chLast = vowelPos > 0 ? buf.charAt(vowelPos - 1) : 0;
		char chLast1 = vowelPos > 1 ? buf.charAt(vowelPos - 2) : 0;
		if ((chLast >= 'A') && (chLast <= 'Z'))
			chLast += 32;
		if ((chLast1 >= 'A') && (chLast1 <= 'Z'))
			chLast1 += 32;

		char ch;
		int chtemp;
		// Key 'z' removes the marks from the vowel
		if (c == 'z') {
			// detect vowel found
			if (vowelPos > 0 && vowelPos == writePos - 1 && buf.length() > 1
					&& findToneIndex(buf.charAt(vowelPos - 1)) >= 0
					&& (!(vowelPos >= 2 && chLast1 == 'q' && chLast == 'u'))
					&& (!(vowelPos >= 2 && chLast1 == 'g' && chLast == 'i')))
				// another vowel exist before current vowel
				vowelPos--;
			if ((ch = buf.charAt(vowelPos)) >= 'A' && ch <= 'Z')
				ch += 32;
			// A plain vowel has no mark to remove, so z is inserted as a letter.
			if ((ch == 'o') || (ch == 'e') || (ch == 'a') || (ch == 'i')
					|| (ch == 'u') || (ch == 'y')) {
				buf.insert(writePos, "z");
				return false;
			} else if (ch == '\u00F4' || ch == '\u01A1')
				buf.setCharAt(vowelPos, 'o');
			else if (ch == '\u00EA')
				buf.setCharAt(vowelPos, 'e');
			else if (ch == '\u01B0')
				buf.setCharAt(vowelPos, 'u');
			else if (ch == '\u0103' || ch == '\u00E2')
				buf.setCharAt(vowelPos, 'a');
			else if (ch == '\u00D4' || ch == '\u01A0')
				buf.setCharAt(vowelPos, 'O');
			else if (ch == '\u00CA')
				buf.setCharAt(vowelPos, 'E');
			else if (ch == '\u01AF')
				buf.setCharAt(vowelPos, 'U');
			else if (ch == '\u0102' || ch == '\u00C2')
				buf.setCharAt(vowelPos, 'A');
			else {
				int toneIndex = findToneIndex(ch);
				// toneIndex / 6 * 6 is the start of the group, which is the same vowel with no
				// tone. For example, index 8 (ầ) maps to 6 (â).
				buf.setCharAt(vowelPos, toneTable[toneIndex / 6 * 6]);
			}
			return true; // do not append character
		}
		switch (c) {
		case 's':
			chtemp = 1;
			break;
		case 'f':
			chtemp = 2;
			break;
		case 'r':
			chtemp = 3;
			break;
		case 'x':
			chtemp = 4;
			break;
		case 'j':
			chtemp = 5;
			break;
		case 'z':
			chtemp = 0;
			break;
		default:
			chtemp = -1;
			break;
		}
		// vowelPos is at least 0 here, because the no-vowel case returned earlier. Index = group
		// start + tone, so a + s gives toneTable[0 + 1], which is á.
		if (chtemp >= 0) {
			int toneIndex = -1;
			// apply tone mark
			if (vowelPos > 0 && vowelPos == writePos - 1 && buf.length() > 1
					&& findToneIndex(buf.charAt(vowelPos - 1)) >= 0
					// vowel happen (so, vowelPos > 0)
					// a marked last vowel (iê, uô, ươ, uâ) keeps the tone itself
					&& "\u00E2\u0103\u00EA\u00F4\u01A1\u00C2\u0102\u00CA\u00D4\u01A0".indexOf(toneTable[findToneIndex(buf.charAt(vowelPos)) / 6 * 6]) < 0
					&& (!(vowelPos >= 2 && chLast1 == 'q' && chLast == 'u'))
					&& (!(vowelPos >= 2 && chLast1 == 'g' && chLast == 'i')))
				// another vowel exist before current vowel
				vowelPos--;
			toneIndex = findToneIndex(ch = buf.charAt(vowelPos));
			// A different tone replaces the current one. Repeating the same tone removes it and
			// inserts the key, so á + s gives as.
			if (chtemp != (toneIndex % 6)) {
				buf.setCharAt(vowelPos, toneTable[toneIndex / 6 * 6 + chtemp]);
				return true;
			}
			// remove tone mark if type repeat
			buf.setCharAt(vowelPos, toneTable[toneIndex / 6 * 6]);
			buf.insert(writePos, temp);
			return false;
		}

		// append normal character
		buf.insert(writePos, temp);
		return false;
	}
}
