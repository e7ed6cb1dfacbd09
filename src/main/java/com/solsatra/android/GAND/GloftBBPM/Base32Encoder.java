/*
 * Encodes a byte array as Base32 text, using an alphabet of the ten digits and the capital letters
 * except I, L, O and U. Bytes are read five at a time, packed big-endian into a long, and cut into
 * eight 5-bit indexes from the high bits down. A final group of one to four bytes writes only the
 * characters its bits reach and fills the rest of its eight slots with '='.
 */
package com.solsatra.android.GAND.GloftBBPM;

public class Base32Encoder {
    /**
     * True when assertions are off for this class, so the input checks in encode run only when
     * assertions are on.
     */
    private static boolean assertionsDisabled = !Base32Encoder.class.desiredAssertionStatus();
    /**
     * Index i holds the character for the 5-bit value i: 0 gives '0', 10 gives 'A', 31 gives 'Z'.
     */
    private final char[] alphabet;

    public Base32Encoder() {
        this.alphabet = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    }

    public final char[] encode(byte[] bytes) {
        // With assertions off, a null array fails with NullPointerException when its length is
        // read.
        if (!assertionsDisabled && bytes == null) {
            throw new AssertionError();
        }
        // At this limit the size below is (1342177271 + 4) / 5 = 268435455 blocks, times 8 =
        // 2147483640 chars, which still fits an int.
        if (!assertionsDisabled && bytes.length > 1342177271) {
            throw new AssertionError();
        }
        // Each started 5-byte group gets one 8-char block, so 7 bytes give (7 + 4) / 5 = 2 blocks
        // of 16 chars, and an empty array gives an empty result.
        char[] result = new char[(bytes.length + 4) / 5 << 3];
        int i = 0;
        int e = 0;
        long suffix;

        // Full 5-byte groups become 8 characters each
        while (i + 4 < bytes.length) {
            // The & 0xff masks stop negative bytes from sign-extending, so the five bytes fill
            // exactly bits 39 down to 0.
            suffix = (long) (bytes[i] & 0xff) << 32 | (long) (bytes[i + 1] & 0xff) << 24
                    | (long) (bytes[i + 2] & 0xff) << 16 | (long) (bytes[i + 3] & 0xff) << 8 | bytes[i + 4] & 0xff;
            result[e + 0] = this.alphabet[(int) (suffix >> 35) & 0x1f];
            result[e + 1] = this.alphabet[(int) (suffix >> 30) & 0x1f];
            result[e + 2] = this.alphabet[(int) (suffix >> 25) & 0x1f];
            result[e + 3] = this.alphabet[(int) (suffix >> 20) & 0x1f];
            result[e + 4] = this.alphabet[(int) (suffix >> 15) & 0x1f];
            result[e + 5] = this.alphabet[(int) (suffix >> 10) & 0x1f];
            result[e + 6] = this.alphabet[(int) (suffix >> 5) & 0x1f];
            result[e + 7] = this.alphabet[(int) suffix & 0x1f];
            i += 5;
            e += 8;
        }

        // Remaining 1 to 4 bytes are padded with '='
        if (i + 4 == bytes.length) {
            suffix = (long) (bytes[i] & 0xff) << 32 | (long) (bytes[i + 1] & 0xff) << 24
                    | (long) (bytes[i + 2] & 0xff) << 16 | (long) (bytes[i + 3] & 0xff) << 8;
            result[e + 0] = this.alphabet[(int) (suffix >> 35) & 0x1f];
            result[e + 1] = this.alphabet[(int) (suffix >> 30) & 0x1f];
            result[e + 2] = this.alphabet[(int) (suffix >> 25) & 0x1f];
            result[e + 3] = this.alphabet[(int) (suffix >> 20) & 0x1f];
            result[e + 4] = this.alphabet[(int) (suffix >> 15) & 0x1f];
            result[e + 5] = this.alphabet[(int) (suffix >> 10) & 0x1f];
            result[e + 6] = this.alphabet[(int) (suffix >> 5) & 0x1f];
            result[e + 7] = '=';
        } else if (i + 3 == bytes.length) {
            suffix = (long) (bytes[i] & 0xff) << 32 | (long) (bytes[i + 1] & 0xff) << 24
                    | (long) (bytes[i + 2] & 0xff) << 16;
            result[e + 0] = this.alphabet[(int) (suffix >> 35) & 0x1f];
            result[e + 1] = this.alphabet[(int) (suffix >> 30) & 0x1f];
            result[e + 2] = this.alphabet[(int) (suffix >> 25) & 0x1f];
            result[e + 3] = this.alphabet[(int) (suffix >> 20) & 0x1f];
            result[e + 4] = this.alphabet[(int) (suffix >> 15) & 0x1f];
            result[e + 5] = '=';
            result[e + 6] = '=';
            result[e + 7] = '=';
        } else if (i + 2 == bytes.length) {
            suffix = (long) (bytes[i] & 0xff) << 32 | (long) (bytes[i + 1] & 0xff) << 24;
            result[e + 0] = this.alphabet[(int) (suffix >> 35) & 0x1f];
            result[e + 1] = this.alphabet[(int) (suffix >> 30) & 0x1f];
            result[e + 2] = this.alphabet[(int) (suffix >> 25) & 0x1f];
            result[e + 3] = this.alphabet[(int) (suffix >> 20) & 0x1f];
            result[e + 4] = '=';
            result[e + 5] = '=';
            result[e + 6] = '=';
            result[e + 7] = '=';
        } else if (i + 1 == bytes.length) {
            // A single 0xFF byte gives index 31 ('Z') from its top 5 bits and 0b11100 = 28 ('W')
            // from its last 3 bits plus two zero bits, so the output is "ZW======".
            suffix = (long) (bytes[i] & 0xff) << 32;
            result[e + 0] = this.alphabet[(int) (suffix >> 35) & 0x1f];
            result[e + 1] = this.alphabet[(int) (suffix >> 30) & 0x1f];
            result[e + 2] = '=';
            result[e + 3] = '=';
            result[e + 4] = '=';
            result[e + 5] = '=';
            result[e + 6] = '=';
            result[e + 7] = '=';
        }
        return result;
    }
}
