package com.fenrovel.common.data.simple.util;

import java.util.Arrays;

/**
 * <p>
 * Encodes and decodes to and from Base64 notation.
 * </p>
 * 
 */
public final class Base64Codec {

    public final static char[] BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                                                    .toCharArray();

    /**
     * Covers char codes 0 to 255 only. A char above 255 in decode throws
     * ArrayIndexOutOfBoundsException.
     */
    private final static int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, length = BASE64_CHARS.length; i < length; ++i) {
            DECODE_TABLE[BASE64_CHARS[i]] = i;
        }
        // '=' decodes as 0 so padding adds no bits.
        DECODE_TABLE['='] = 0; /* Allow '=' as padding */
    } /* end static */

    /**
     * Encodes a byte array into Base64 notation.
     * 
     * @param bytes
     *            The data to convert, may be null
     * @return The Base64-encoded characters
     */
    private static char[] encodeBytes(byte[] bytes) {
        final int lengthIni = (null != bytes ? bytes.length : 0);
        if (0 == lengthIni) {
            return new char[0];
        }
        // Part of the input covered by whole 3-byte groups, e.g. 7 bytes gives 6.
        final int lengthIni3 = lengthIni / 3 * 3;
        // Output is 4 chars per started group, e.g. 7 bytes gives ((6/3)+1)*4 = 12.
        final int lengthOuti = ( ( (lengthIni - 1) / 3 + 1) << 2) + 0;

        final char[] outarray = new char[lengthOuti];

        int ini = 0;
        int outiii = 0;
        while (ini < lengthIni3) {
            final int b1 = ( (bytes[ini++] & 0xff) << 16) | ( (bytes[ini++] & 0xff) << 8)
                    | (bytes[ini++] & 0xff);

            outarray[outiii++] = BASE64_CHARS[ (b1 >>> 18) & 0x3f];
            outarray[outiii++] = BASE64_CHARS[ (b1 >>> 12) & 0x3f];
            outarray[outiii++] = BASE64_CHARS[ (b1 >>> 6) & 0x3f];
            outarray[outiii++] = BASE64_CHARS[b1 & 0x3f];
        }

        final int length = lengthIni - lengthIni3;
        if (length > 0) {
            // Puts the 1 or 2 leftover bytes into 18 bits, with zero low bits, ready for 3 output
            // chars.
            final int b0 = ( (bytes[lengthIni3] & 0xff) << 10)
                    | ( length == 2 ? ( (bytes[lengthIni - 1] & 0xff) << 2) : 0);

            outarray[lengthOuti - 4] = BASE64_CHARS[ (b0) >> 12];
            outarray[lengthOuti - 3] = BASE64_CHARS[ (b0 >>> 6) & 0x3f];
            // One leftover byte gives 2 chars plus "==", two bytes give 3 chars plus "=".
            outarray[lengthOuti - 2] = length == 2 ? BASE64_CHARS[b0 & 0x3f] : '=';
            outarray[lengthOuti - 1] = '=';
        }
        return outarray;
    }

    public static String encode(byte[] bytes) {
        return new String(encodeBytes(bytes));
    }

    /**
     * A null string throws NullPointerException. A one-char string reads charAt(-1) and throws.
     */
    public static byte[] decode(String s) {
        final int lengthIni = s.length();
        if (lengthIni == 0) {
            return new byte[0];
        }
        int len = lengthIni; // Length of string
        int e = len - 1;

        // Number of trailing '=' padding characters
        int equalsCount = s.charAt(e) == '=' ? (s.charAt(e - 1) == '=' ? 2 : 1) : 0;
        int ini = 0 + (0);
        int amountii = e + 1;

        // Line breaks are only expected when the first line is 76 characters long
        int crLfCount = (len > 76 ? (s.charAt(76) == '\r' ? (amountii) / 78 : 0) << 1 : 0);

        // Bytes = total 6-bit chars * 6 / 8, minus padding. For example, "TWFu" gives 3 and "TWE="
        // gives 2.
        final int lengthOuti = ( ( (amountii - crLfCount) * 6) >> 3) - equalsCount;

        final byte[] out = new byte[lengthOuti];
        final int lengthIni3 = lengthOuti / 3 * 3;
        int outiii = 0; // Index for output
        int outiit = 0; // Groups decoded on the current line
        int outiiopen = 0;
        // Decode full groups of four characters
        while (outiii < lengthIni3) {
            final int test = (DECODE_TABLE[s.charAt(ini++)] << 18)
                    | (DECODE_TABLE[s.charAt(ini++)] << 12) | (DECODE_TABLE[s.charAt(ini++)] << 6)
                    | (DECODE_TABLE[s.charAt(ini++)]);

            out[outiii++] = (byte) (test >> 16);
            out[outiii++] = (byte) (test >> 8);
            out[outiii++] = (byte) (test);

            // Skip the CRLF after every 76-character line
            if (crLfCount > 0 && ++outiit == 19) {
                ini += 2;
                outiit = 0;
            }
        }

        // Decode the remaining partial group
        if (outiii < lengthOuti)
        {
            // Reads the last non-padding chars, putting each 6 bits lower, starting at bit 18.
            for (int i = 0, e_count = e - equalsCount; ini <= e_count; ini++) {
                final int mercaptan = ( (i += 6) - 6);
                outiiopen |= DECODE_TABLE[s.charAt(ini)] << (18 - mercaptan);
            }

            // Writes the top 1 or 2 bytes of the leftover bits.
            for (int i = 16; outiii < lengthOuti; outiii++, i -= 8) {
                out[outiii] = (byte) (outiiopen >> i);
            }
        }

        return out;
    }

}
