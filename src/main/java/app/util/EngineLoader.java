/*
 * Process-wide static flags for the engine: a ready flag, a load state (0 idle, 1 loaded) and a
 * show counter. canShowEngine() combines the load state and the counter.
 */
package app.util;

public class EngineLoader {
    private static Logger log = LoggerFactory.getLogger(EngineLoader.class);
    private static int loadState = 0;
    private static boolean ready = true;
    private static int showCount = 0;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        EngineLoader.ready = ready;
    }

    public static void setLoadState(int _state) {
        log.info("setEngineLoadState state:{}", _state);
        loadState = _state;
    }

    public static boolean isLoadIdle() {
        return loadState == 0;
    }

    /**
     * Needs both the loaded state and a count of exactly 1; a count of 2 gives false even when
     * loaded.
     */
    public static boolean canShowEngine() {
        log.info("onLoadFinishedNotify isCanShowEngine engineLoadState:{}", loadState);
        return loadState == 1 && showCount == 1;
    }

    public static boolean isLoaded() {
        return loadState == 1;
    }
    public static void incShowCount() {
        showCount++;
    }

    /**
     * The count never drops below zero.
     */
    public static void decShowCount() {
        if (showCount > 0) {
            showCount--;
        }
    }

    /**
     * Resets to 1 rather than 0, so canShowEngine() can be true right away once the load state is
     * 1.
     */
    public static void resetShowCount() {
        showCount = 1;
    }

    public static int getShowCount() {
        return showCount;
    }
}
