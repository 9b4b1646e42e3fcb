/*
 * Launches installed apps and external URLs through intents. getLaunchIntent asks PackageManager
 * for a package's launcher intent and returns null when there is none or when the lookup fails.
 * openApp then does nothing, while openAppOrStore falls back to GooglePlayJumper without a
 * download URL.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrovel.planting.utils.IntentUtils;

import app.util.Logger;
import app.util.LoggerFactory;

public class OpenAppJumper {

    private static Logger log;

    /**
     * A package with no launcher intent is ignored silently, and failures are only logged.
     */
    public static void openApp(Context context, String packageName) {
        try {
            final Intent intent = getLaunchIntent(context, packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivityAnywhere(intent);
            }

        } catch (Exception ex) {
            log.warn("", ex);
        }
    }

    /**
     * Any exception is logged and turned into a null result.
     */
    private static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            log.info("[OpenAppJumper] running. pkName : " + packageName);
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packageName);
            log.info("[OpenAppJumper] intent" + intent);
        } catch (Exception e) {
            log.warn("", e);
        }
        return intent;
    }

    public static void openAppOrStore(Context context, String pkname) {
        Intent intent = getLaunchIntent(context, pkname);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivityAnywhere(intent);
        } else {
            // With a null download URL, a device without the store only gets the "not installed"
            // toast.
            GooglePlayJumper.openGooglePlay(context, pkname, null);
        }
    }

    /**
     * 跳转外部url链接
     */
    public static void openUrl(Context context, String url) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            if (context != null) {
                IntentUtils.startActivityAnywhere(intent);
            }
        } catch (Exception ex) {
            log.warn("", ex);
        }
    }

    static {
        log = LoggerFactory.getLogger(OpenAppJumper.class);
    }

}
