/*
 * Static string helpers: random tokens, readable byte sizes and progress, number parsing with
 * defaults, UTF-8 URL encoding and decoding, and null-tolerant checks. The parse methods do not
 * throw on bad or empty text; they fall back to a default, and the int ones log the failure.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Random;

public class StringUtils {

    private static Logger log = LoggerFactory.getLogger(StringUtils.class);

    private static transient Random random = new Random();
    private static char[] randomChars; 
    
    static {
        String temp = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        randomChars = temp.toCharArray();
    }

    /**
     * Each of the 15 characters is picked by random.nextInt(71) as an index into randomChars. The
     * digits appear twice in that table, so each digit is drawn about twice as often as a letter.
     */
    public static String randomString() {
        char[] chars = new char[15];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = randomChars[random.nextInt(71)];
        }
        return new String(chars);
    }

    /**
     * Below 1024 gives bytes, e.g. "512B". Below 1 MiB gives whole KB, truncated, so 1536 gives
     * "1KB". Larger sizes give MiB through DecimalFormat with the default locale's separators,
     * e.g. 1572864 gives "1.5M".
     */
    private static String formatSize(long length) {
        long size = length;
        StringBuilder builder = new StringBuilder();
        if (size < 1024L) {
            builder.append(size).append("B");
        } else if (size < 1048576L) {
            builder.append(size / 1024L).append("KB");
        } else {
            java.text.DecimalFormat dm = new java.text.DecimalFormat("###,###.##");
            builder.append(dm.format(((float) size) / 1048576.0F)).append("M");
        }
        return builder.toString();
    }

    /**
     * Formats as "finished/total", or only the total once everything is finished.
     */
    public static String formatProgress(long total, float percent) {

        if (percent < 0 || 1 < percent) {
            throw new IllegalArgumentException("The parameter percent must between [0,1]");
        }

        long finished;

        // A percent of exactly 1 takes total as is, instead of going through the float product.
        if (percent == 1) {
            finished = total;
        } else {
            finished = (long) (total * percent);
        }

        // The product total * percent is computed in float, so for a large total it can round
        // above total; that case throws here.
        if (finished > total) {
            throw new IllegalArgumentException("The parameter finished must be less than the paramenter total! finish:"
                    + finished + ",total:" + total);
        }

        // A negative total makes finished negative too, so both are caught here. NaN passes the
        // range check above and casts to 0, giving for example "0B/2KB".
        if (finished < 0 || total < 0) {
            throw new IllegalArgumentException("The parameter finished and total must be more than 0! finish:"
                    + finished + ",total:" + total);
        }

        String total_kb = formatSize(total);

        StringBuilder sb = new StringBuilder();

        // Example: total 2048 with percent 0.5 gives "1KB/2KB", and with percent 1 only "2KB".
        if (total == finished) {
            sb.append(total_kb);
        } else {
            sb.append(formatSize(finished)).append("/").append(total_kb);
        }
        return sb.toString();

    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static int parseIntOrDefault(String value, int defInt) {
        int out = defInt;
        try {
            if (!isEmpty(value)) {
                out = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            log.error("parseInt", e);
        }
        return out;
    }

    /**
     * Returns 0 for empty or unparsable text. "ff" gives 255, while "ffffffff" exceeds the int
     * range, throws inside and falls back to 0.
     */
    public static int parseHex(String value) {
        int out = 0;
        try {
            if (!isEmpty(value)) {
                out = Integer.parseInt(value, 16);
            }
        } catch (NumberFormatException e) {
            log.error("parseInt", e);
        }
        return out;
    }

    public static long parseLongOrDefault(String value, long defLong) {
        long out = defLong;
        try {
            if (!isEmpty(value)) {
                out = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            // ignore
        }
        return out;
    }

    public static float parseFloatOrDefault(String value, float defFloat) {
        float out = defFloat;
        try {
            if (!isEmpty(value)) {
                out = Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            // ignore
        }
        return out;
    }

    /**
     * URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz", and nothing
     * here catches it; only the encoding exception is caught.
     */
    public static String urlDecode(String value) {
        String out = value;
        try {
            out = URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return out;
    }

    /**
     * Form encoding: a space becomes '+', and only letters, digits and . - * _ stay unchanged.
     */
    public static String urlEncode(String value) {
        String out = value;
        try {
            out = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return out;
    }

    /**
     * Only exactly "1" is true, so "true" or " 1" give false.
     */
    public static boolean parseFlag(String value) {
        return isEmpty(value) ? false : "1".equals(value);
    }

    /**
     * The reference check makes two nulls, or the same instance, equal. Otherwise an empty or null
     * side gives false, so "" and new String("") are not equal.
     */
    public static boolean equalsSafe(String v1, String v2) {
        if (v1 == v2) {
            return true;
        }
        if (isEmpty(v1) || isEmpty(v2)) {
            return false;
        }
        return v1.equals(v2);
    }

    /**
     * mb is the whole MiB and kb the KiB left over within the last MiB, and the single decimal
     * digit is kb / 100. For example, 1572864 gives mb 1, kb 512 and "1.5M"; 524288 gives "512K";
     * 300 gives "300B". A non-null appendHead goes in front.
     */
    public static String formatByteSize(long size, String appendHead) {
        StringBuilder builder = new StringBuilder();
        if (appendHead != null) {
            builder.append(appendHead);
        }

        long mb = size >> 20;
        long kb = (size >> 10) & (long) 0x3FF;
        if (mb > 0) {
            long xb = kb / 100;
            builder.append(mb).append(".").append(xb).append("M");
        } else if (kb > 0) {
            builder.append(kb).append("K");
        } else {
            builder.append(size).append("B");
        }
        return builder.toString();
    }

}
