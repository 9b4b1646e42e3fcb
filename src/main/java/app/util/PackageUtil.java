package app.util;

import android.content.Context;

/**
 * Package helper.
 */
public final class PackageUtil {
    /**
     * Whether a package with the given name is installed
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Any exception from the lookup, not only a missing package, is reported as not installed.
        boolean installed = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (Exception e) {
        }
        return installed;
    }
}
