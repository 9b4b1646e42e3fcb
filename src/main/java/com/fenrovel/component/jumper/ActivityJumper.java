package com.fenrovel.component.jumper;

import android.content.Intent;

import com.fenrovel.planting.utils.IntentUtils;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * Opens one named activity of an installed app; a failed start is only logged.
 */
public class ActivityJumper {

    private static Logger log = LoggerFactory.getLogger(ActivityJumper.class);

    public static void startActivity(String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivityAnywhere(intent);
        } catch (Exception ex) {
            log.warn("", ex);
        }
    }
}
