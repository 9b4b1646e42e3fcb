/*
 * Converts bytes to lowercase hex and between bytes and UTF-8 strings, and escapes and unescapes
 * XML text. All methods are static and keep no state beyond the entity character arrays that
 * escapeForXML appends.
 */
package app.util;

import java.nio.charset.Charset;

public final class ByteStrings {

    static final char[] quotEntity = "&quot;".toCharArray();
    static final char[] ampEntity = "&amp;".toCharArray();
    static final char[] ltEntity = "&lt;".toCharArray();
    static final char[] gtEntity = "&gt;".toCharArray();

    public static String toHex(byte[] s) {
        StringBuilder sb = new StringBuilder(s.length * 2);
        for (int i = 0; i < s.length; i++) {
            // Values below 0x10 get a leading zero, so every byte yields exactly two digits. For
            // example, 0x0a gives "0a" and -1 gives "ff".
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

        return decodeUtf8(bytes, 0, bytes.length);
    }

    /**
     * Decodes len bytes from off, e.g. a slice of a parsed document.
     */
    public static String toUtf8String(byte[] bytes, int off, int len) {
        // Null bytes give null. An off or len outside the array throws from the String
        // constructor, and nothing here catches it.
        return decodeUtf8(bytes, off, len);
    }

    /**
     * Returns null for null input, and the empty string when the decode runs out of memory.
     */
    private static String decodeUtf8(byte[] bytes, int off, int len) {
        String str = "";
        try {
            str = bytes == null ? null : new String(bytes, off, len, Charset.forName("UTF-8"));
        } catch (OutOfMemoryError e) {
            // too large to decode, keep the empty string
        }

        return str;
    }

    public static byte[] toUtf8Bytes(String s) {
        // Both null and "" give null, not an empty array. Md5Util.md5(String) turns that null back
        // into empty input.
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        return s.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Replaces &amp; &lt; &gt; and the double quote by their entities, for tag names, attribute
     * values and texts. Null gives null.
     */
    public static String escapeForXML(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append(ampEntity); break;
            case '<': sb.append(ltEntity); break;
            case '>': sb.append(gtEntity); break;
            case '"': sb.append(quotEntity); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Resolves the predefined entities and numeric character references (&amp;#38; &amp;#x26;);
     * an unknown or unterminated reference is kept as it is.
     */
    public static String unescapeFromXML(String s) {
        // Text with no '&' is returned as the same instance, without copying.
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // A reference runs from '&' to the next ';', wherever that is. For any other
            // character, end stays -1 and ref is empty, which matches no branch below.
            int end = c == '&' ? s.indexOf(';', i) : -1;
            String ref = end > i ? s.substring(i + 1, end) : "";
            String value = null;
            if ("amp".equals(ref)) value = "&";
            else if ("lt".equals(ref)) value = "<";
            else if ("gt".equals(ref)) value = ">";
            else if ("quot".equals(ref)) value = "\"";
            else if ("apos".equals(ref)) value = "'";
            else if (ref.startsWith("#")) {
                try {
                    // A "#x" or "#X" prefix reads hex, otherwise decimal, so "&#65;" and "&#x41;"
                    // both give "A". NumberFormatException and an invalid code point from
                    // Character.toChars are both IllegalArgumentException, so both land in the
                    // catch.
                    int cp = ref.startsWith("#x") || ref.startsWith("#X")
                            ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
                    value = new String(Character.toChars(cp));
                } catch (IllegalArgumentException e) {
                    // not a character reference, keep the text
                }
            }
            // On a match the index jumps past the ';', so "&amp;lt;" yields "&lt;" without being
            // decoded twice. Otherwise only the '&' is copied and scanning resumes at the next
            // character.
            if (value != null) {
                sb.append(value);
                i = end + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

}
