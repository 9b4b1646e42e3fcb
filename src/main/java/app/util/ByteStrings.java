package app.util;

import java.nio.charset.Charset;

public final class ByteStrings {

    static final char[] quotEntity = "&quot;".toCharArray();
    static final char[] ampEntity = "&amp;".toCharArray();
    static final char[] ltEntity = "&lt;".toCharArray();
    static final char[] gtEntity = "&gt;".toCharArray();

    /**
     * Two lowercase hex digits per byte, e.g. 0x0A gives "0a".
     */
    public static String toHex(byte[] s) {
        StringBuilder sb = new StringBuilder(s.length * 2);
        for (int i = 0; i < s.length; i++) {
            if ((s[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(s[i] & 0xFF, 16));
        }
        return sb.toString();
    }

    public static String toUtf8String(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        return decodeUtf8(bytes, bytes.length);
    }

    /**
     * Null bytes give null; an OutOfMemoryError gives "".
     */
    private static String decodeUtf8(byte[] bytes, int len) {
        String str = "";
        try {
            str = bytes == null ? null : new String(bytes, 0, len, Charset.forName("UTF-8"));
        } catch (OutOfMemoryError e) {
            // too large to decode, keep the empty string
        }

        return str;
    }

    /**
     * Returns null for both null and "", not an empty array.
     */
    public static byte[] toUtf8Bytes(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        return s.getBytes(Charset.forName("UTF-8"));
    }

}
