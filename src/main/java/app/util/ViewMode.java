/*
 * Process-wide static view mode whose value 3 turns on both the curl check and the alternate
 * check.
 */
package app.util;

public final class ViewMode {

    private static int mode = 0; // 0: none 1: curl 2:alternate 3:curl & alternate

    public static void setMode(int _mode) {
        mode = _mode;
    }

    /**
     * For example, setMode(3) makes both checks true, while 0 or any value outside 1 to 3 makes
     * both false.
     */
    public static boolean isCurlMode() {
        return (mode == 1 || mode == 3);
    }

    public static boolean isAltMode() {
        return (mode == 2 || mode == 3);
    }

}
