/*
 * Answers XML character-class questions by looking up a UTF-16 unit in a 65536-entry flag table
 * built once in the static initializer. The initializer ORs flag groups into single code points
 * and ranges, then clears chosen bits for '<', '&', ']' and ':'. Each public predicate tests one
 * or more of those bits, and isXmlChar and isNameStartChar accept code points above 0xFFFF up to
 * 1114111 without a table lookup.
 */
package app.util;

/**
 * Helper class to test whether a char is valid XML or not.
 */
public final class XmlCharClass {

    /*
     * Flag bits per UTF-16 unit: 0x01 XML char, 0x02 whitespace, 0x04 name
     * start char, 0x08 name char, 0x10 public id char, 0x20 XML char other
     * than '<', '&' and ']', 0x40 / 0x80 like 0x04 / 0x08 but without ':'.
     */
    private static final byte[] charFlags = new byte[0x10000]; // 64Ki

    static {
        // 0x21 sets both 0x01 and 0x20 on tab, LF, CR and the two BMP blocks, which leave out the
        // surrogate units 55296–57343 and the units 65534 and 65535. The loop below must come
        // after this call, because it clears 0x20 from units this call has just set.
        ranges(0x21, new int[][] { { 9, 10 }, { 13, 13 }, { 32, 55295 },
                { 57344, 65533 } });
        // '<', '&', ']'
        int[] excluded = { 60, 38, 93 };
        for (int i = 0; i < excluded.length; i++) {
            charFlags[excluded[i]] &= ~0x20;
        }
        // Only these four units ever receive 0x02, which is all that isWhitespace tests.
        chars(0x02, new int[] { 32, 9, 13, 10 });

        // 0xcc is 0x04 | 0x08 | 0x40 | 0x80, so 58 and 95 become name-start and name chars in both
        // the plain and the no-colon variants. The no-colon bits are taken back from 58 further
        // down.
        chars(0xcc, new int[] { 58, 95 });

        // letters and ideographs
        ranges(0xcc, new int[][] { { 65, 90 }, { 97, 122 }, { 192, 214 },
                { 216, 246 }, { 248, 305 }, { 308, 318 }, { 321, 328 },
                { 330, 382 }, { 384, 451 }, { 461, 496 }, { 500, 501 },
                { 506, 535 }, { 592, 680 }, { 699, 705 }, { 904, 906 },
                { 910, 929 }, { 931, 974 }, { 976, 982 }, { 994, 1011 },
                { 1025, 1036 }, { 1038, 1103 }, { 1105, 1116 }, { 1118, 1153 },
                { 1168, 1220 }, { 1223, 1224 }, { 1227, 1228 }, { 1232, 1259 },
                { 1262, 1269 }, { 1272, 1273 }, { 1329, 1366 }, { 1377, 1414 },
                { 1488, 1514 }, { 1520, 1522 }, { 1569, 1594 }, { 1601, 1610 },
                { 1649, 1719 }, { 1722, 1726 }, { 1728, 1742 }, { 1744, 1747 },
                { 1765, 1766 }, { 2309, 2361 }, { 2392, 2401 }, { 2437, 2444 },
                { 2447, 2448 }, { 2451, 2472 }, { 2474, 2480 }, { 2486, 2489 },
                { 2524, 2525 }, { 2527, 2529 }, { 2544, 2545 }, { 2565, 2570 },
                { 2575, 2576 }, { 2579, 2600 }, { 2602, 2608 }, { 2610, 2611 },
                { 2613, 2614 }, { 2616, 2617 }, { 2649, 2652 }, { 2674, 2676 },
                { 2693, 2699 }, { 2703, 2705 }, { 2707, 2728 }, { 2730, 2736 },
                { 2738, 2739 }, { 2741, 2745 }, { 2821, 2828 }, { 2831, 2832 },
                { 2835, 2856 }, { 2858, 2864 }, { 2866, 2867 }, { 2870, 2873 },
                { 2908, 2909 }, { 2911, 2913 }, { 2949, 2954 }, { 2958, 2960 },
                { 2962, 2965 }, { 2969, 2970 }, { 2974, 2975 }, { 2979, 2980 },
                { 2984, 2986 }, { 2990, 2997 }, { 2999, 3001 }, { 3077, 3084 },
                { 3086, 3088 }, { 3090, 3112 }, { 3114, 3123 }, { 3125, 3129 },
                { 3168, 3169 }, { 3205, 3212 }, { 3214, 3216 }, { 3218, 3240 },
                { 3242, 3251 }, { 3253, 3257 }, { 3296, 3297 }, { 3333, 3340 },
                { 3342, 3344 }, { 3346, 3368 }, { 3370, 3385 }, { 3424, 3425 },
                { 3585, 3630 }, { 3634, 3635 }, { 3648, 3653 }, { 3713, 3714 },
                { 3719, 3720 }, { 3732, 3735 }, { 3737, 3743 }, { 3745, 3747 },
                { 3754, 3755 }, { 3757, 3758 }, { 3762, 3763 }, { 3776, 3780 },
                { 3904, 3911 }, { 3913, 3945 }, { 4256, 4293 }, { 4304, 4342 },
                { 4354, 4355 }, { 4357, 4359 }, { 4363, 4364 }, { 4366, 4370 },
                { 4436, 4437 }, { 4447, 4449 }, { 4461, 4462 }, { 4466, 4467 },
                { 4526, 4527 }, { 4535, 4536 }, { 4540, 4546 }, { 7680, 7835 },
                { 7840, 7929 }, { 7936, 7957 }, { 7960, 7965 }, { 7968, 8005 },
                { 8008, 8013 }, { 8016, 8023 }, { 8031, 8061 }, { 8064, 8116 },
                { 8118, 8124 }, { 8130, 8132 }, { 8134, 8140 }, { 8144, 8147 },
                { 8150, 8155 }, { 8160, 8172 }, { 8178, 8180 }, { 8182, 8188 },
                { 8490, 8491 }, { 8576, 8578 }, { 12353, 12436 },
                { 12449, 12538 }, { 12549, 12588 }, { 44032, 55203 },
                { 12321, 12329 }, { 19968, 40869 } });
        // Single code points of the 0xcc group that the ranges above do not cover.
        chars(0xcc, new int[] { 902, 908, 986, 988, 990, 992, 1369, 1749, 2365,
                2482, 2654, 2701, 2749, 2784, 2877, 2972, 3294, 3632, 3716,
                3722, 3725, 3749, 3751, 3760, 3773, 4352, 4361, 4412, 4414,
                4416, 4428, 4430, 4432, 4441, 4451, 4453, 4455, 4457, 4469,
                4510, 4520, 4523, 4538, 4587, 4592, 4601, 8025, 8027, 8029,
                8126, 8486, 8494, 12295 });

        // 0x88 is 0x08 | 0x80, which marks a name char that is not a name-start char. Here 45 and
        // 46 get it, and the digits, combining chars and extenders below get the same flags.
        chars(0x88, new int[] { 45, 46 });

        // digits
        ranges(0x88, new int[][] { { 48, 57 }, { 1632, 1641 }, { 1776, 1785 },
                { 2406, 2415 }, { 2534, 2543 }, { 2662, 2671 }, { 2790, 2799 },
                { 2918, 2927 }, { 3047, 3055 }, { 3174, 3183 }, { 3302, 3311 },
                { 3430, 3439 }, { 3664, 3673 }, { 3792, 3801 }, { 3872, 3881 } });

        // combining chars
        ranges(0x88, new int[][] { { 768, 837 }, { 864, 865 }, { 1155, 1158 },
                { 1425, 1441 }, { 1443, 1465 }, { 1467, 1469 }, { 1473, 1474 },
                { 1611, 1618 }, { 1750, 1756 }, { 1757, 1759 }, { 1760, 1764 },
                { 1767, 1768 }, { 1770, 1773 }, { 2305, 2307 }, { 2366, 2380 },
                { 2385, 2388 }, { 2402, 2403 }, { 2433, 2435 }, { 2496, 2500 },
                { 2503, 2504 }, { 2507, 2509 }, { 2530, 2531 }, { 2624, 2626 },
                { 2631, 2632 }, { 2635, 2637 }, { 2672, 2673 }, { 2689, 2691 },
                { 2750, 2757 }, { 2759, 2761 }, { 2763, 2765 }, { 2817, 2819 },
                { 2878, 2883 }, { 2887, 2888 }, { 2891, 2893 }, { 2902, 2903 },
                { 2946, 2947 }, { 3006, 3010 }, { 3014, 3016 }, { 3018, 3021 },
                { 3073, 3075 }, { 3134, 3140 }, { 3142, 3144 }, { 3146, 3149 },
                { 3157, 3158 }, { 3202, 3203 }, { 3262, 3268 }, { 3270, 3272 },
                { 3274, 3277 }, { 3285, 3286 }, { 3330, 3331 }, { 3390, 3395 },
                { 3398, 3400 }, { 3402, 3405 }, { 3636, 3642 }, { 3655, 3662 },
                { 3764, 3769 }, { 3771, 3772 }, { 3784, 3789 }, { 3864, 3865 },
                { 3953, 3972 }, { 3974, 3979 }, { 3984, 3989 }, { 3993, 4013 },
                { 4017, 4023 }, { 8400, 8412 }, { 12330, 12335 } });
        // Single combining code points that fall outside the ranges above.
        chars(0x88, new int[] { 1471, 1476, 1648, 2364, 2381, 2492, 2494, 2495,
                2519, 2562, 2620, 2622, 2623, 2748, 2876, 3031, 3415, 3633,
                3761, 3893, 3895, 3897, 3902, 3903, 3991, 4025, 8417, 12441,
                12442 });

        // extenders
        ranges(0x88, new int[][] { { 12337, 12341 }, { 12445, 12446 },
                { 12540, 12542 } });
        // Single extender code points, with the same 0x88 flags.
        chars(0x88, new int[] { 183, 720, 721, 903, 1600, 3654, 3782, 12293 });

        // ':' is no NCName char
        charFlags[58] &= ~0xc0;

        // public id chars
        chars(0x10, new int[] { 10, 13, 32, 33, 35, 36, 37, 61, 95 });
        // Adds bit 0x10 to three ASCII ranges; for example 65 lies in 63–90 and gets it. Nothing
        // in this class reads 0x10.
        ranges(0x10, new int[][] { { 39, 59 }, { 63, 90 }, { 97, 122 } });
    }

    /**
     * This is true for units carrying 0x01, so '<', '&' and ']' are included, and for
     * supplementary code points up to 1114111 (0x10FFFF). A negative c indexes the table and
     * throws.
     */
    public static boolean isXmlChar(int c) {
        return (c < 65536 && (charFlags[c] & 0x01) != 0)
                || (65536 <= c && c <= 1114111);
    }

    public static boolean isNameChar(int c) {
        // Bit 0x08 comes from both the 0xcc and the 0x88 groups, so letters, ideographs, digits,
        // combining chars, extenders and 45, 46, 58 and 95 all pass. Unlike isNameStartChar, code
        // points of 65536 and above return false. Example: 53 lies in 48–57, so it gets 0x88 and
        // passes here, but it has no 0x04 and fails isNameStartChar.
        return (c < 65536 && (charFlags[c] & 8) != 0);
    }

    /**
     * Tests bit 0x08 without 0x04. The digits, the extenders, '-' and '.' share those 0x88 flags,
     * so they are told apart by their Unicode category.
     */
    public static boolean isCombiningChar(int c) {
        // Character.getType runs on every argument. The table is read only after c < 65536 passes,
        // because that test comes first in the && chain, so code points above 0xFFFF return false
        // without indexing it.
        int type = Character.getType(c);
        return (c < 65536 && (charFlags[c] & 0x0c) == 0x08 && !Character.isDigit(c)
                && type != Character.MODIFIER_LETTER && type != Character.OTHER_PUNCTUATION
                && type != Character.DASH_PUNCTUATION);
    }

    public static boolean isWhitespace(int c) {
        // Only 32, 9, 13 and 10 carry 0x02, so other Unicode space characters and every code point
        // above 0xFFFF return false.
        return (c < 65536 && (charFlags[c] & 2) != 0);
    }

    /**
     * Tests bit 0x04, which is set only by the 0xcc group, so letters, ideographs, ':' and '_',
     * plus supplementary code points.
     */
    public static boolean isNameStartChar(int c) {
        return (c < 65536 && (charFlags[c] & 4) != 0)
                || (65536 <= c && c <= 1114111);
    }

    /**
     * ORs the flag into each listed unit, so repeated or overlapping calls are harmless. The &=
     * steps in the initializer must stay after the calls whose bits they clear. Any index outside
     * 0–65535 would throw during class initialization and leave the class unusable.
     */
    private static void chars(int flag, int[] chars) {
        for (int i = 0; i < chars.length; i++) {
            charFlags[chars[i]] |= flag;
        }
    }

    private static void ranges(int flag, int[][] ranges) {
        for (int i = 0; i < ranges.length; i++) {
            // Both bounds are inclusive, so {9, 10} sets 9 and 10, and a pair whose first value
            // exceeds its second sets nothing.
            for (int j = ranges[i][0]; j <= ranges[i][1]; j++) {
                charFlags[j] |= flag;
            }
        }
    }
}
