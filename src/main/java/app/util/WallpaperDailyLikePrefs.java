/*
 * Keeps one boolean per caller-given key in the "wallpaperDailyLikeStatus" preference store; keys
 * never set read as false, and setStatus overwrites any earlier value.
 */
package app.util;

public class WallpaperDailyLikePrefs extends BasePreference {

    protected WallpaperDailyLikePrefs() {
        super("wallpaperDailyLikeStatus", true);
    }

    public static WallpaperDailyLikePrefs getInstance() {
        return createInstance(WallpaperDailyLikePrefs.class);
    }

    public final void setStatus(String key, boolean value){
        putBoolean(key, value);
    }

    public final boolean getStatus(String key){
        return getBoolean(key, false);
    }
}
