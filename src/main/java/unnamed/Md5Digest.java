/*
 * Computes the 16-byte MD5 hash of the byte array the instance holds. getOutput pads a copy of
 * that array and runs each 64-byte block through four rounds of 16 steps. It then writes the four
 * state words out as bytes. setInput swaps the array so one instance can hash again; no other
 * state carries between calls.
 */
package unnamed;

/**
 * An MD5 digest (RFC 1321): getOutput() gives the 16-byte digest of the input,
 * which Base64Util then writes out in its own alphabet.
 */
final class Md5Digest {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] TABLE = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Each constant is the integer part of |sin(i+1)| times 2^32. The long cast keeps
            // values above Integer.MAX_VALUE, whose low 32 bits then become the int.
            TABLE[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private byte[] input;

    Md5Digest(byte[] input) {
        this.input = input;
    }

    final void setInput(byte[] input) {
        this.input = input;
    }

    final byte[] getOutput() {
        int len = input.length;
        // Leaves room for the input, the 0x80 byte and the 8-byte length, rounded up to whole
        // 64-byte blocks: 55 bytes fit in one block, 56 need two.
        int blocks = ((len + 8) >>> 6) + 1;
        byte[] msg = new byte[blocks << 6];
        System.arraycopy(input, 0, msg, 0, len);
        msg[len] = (byte) 0x80;
        long bits = (long) len << 3;
        for (int i = 0; i < 8; i++) {
            // The message length in bits goes into the last 8 bytes, low byte first.
            msg[msg.length - 8 + i] = (byte) (bits >>> (8 * i));
        }
        int a0 = 0x67452301, b0 = 0xefcdab89, c0 = 0x98badcfe, d0 = 0x10325476;
        int[] x = new int[16];
        for (int blk = 0; blk < blocks; blk++) {
            int base = blk << 6;
            for (int j = 0; j < 16; j++) {
                int p = base + (j << 2);
                // Each 32-bit word is read from four bytes, low byte first.
                x[j] = (msg[p] & 0xff) | (msg[p + 1] & 0xff) << 8 | (msg[p + 2] & 0xff) << 16 | (msg[p + 3] & 0xff) << 24;
            }
            int a = a0, b = b0, c = c0, d = d0;
            for (int i = 0; i < 64; i++) {
                int f, g;
                int round = i >>> 4;
                if (round == 0) {
                    f = (b & c) | (~b & d);
                    g = i;
                } else if (round == 1) {
                    f = (d & b) | (~d & c);
                    g = (5 * i + 1) & 15;
                } else if (round == 2) {
                    f = b ^ c ^ d;
                    g = (3 * i + 5) & 15;
                } else {
                    f = c ^ (b | ~d);
                    g = (7 * i) & 15;
                }
                int tmp = d;
                d = c;
                c = b;
                int sum = a + f + TABLE[i] + x[g];
                // The shift depends on the round and on the step's place within each group of four
                // steps.
                int s = SHIFTS[(round << 2) | (i & 3)];
                b = b + ((sum << s) | (sum >>> (32 - s)));
                a = tmp;
            }
            a0 += a;
            b0 += b;
            c0 += c;
            d0 += d;
        }
        byte[] out = new byte[16];
        int[] words = {a0, b0, c0, d0};
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Each state word is written out low byte first.
                out[(i << 2) + j] = (byte) (words[i] >>> (8 * j));
            }
        }
        return out;
    }
}
