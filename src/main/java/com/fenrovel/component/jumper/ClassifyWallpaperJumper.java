/*
 * Opens this app's classified-wallpaper screen for one tag. It sends an ACTION_MAIN intent that
 * carries a custom category and the tag as an extra, and it is restricted to the own package.
 * Empty tags are ignored, and launch errors are only logged.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.planting.utils.IntentUtils;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class ClassifyWallpaperJumper {
	private static Logger log;
	private static final String CATEGORY = "com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER";
	/**
	 * Extra key under which the receiving screen reads the tag string.
	 */
	private static final String SHOW_CLASSIFY_TAG_ID = "show_classify_tag_id";

    public static void showClassifyWallpaper(Context context, String tag) {
    	if (!StringUtils.isEmpty(tag)) {
    		try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(CATEGORY);
                intent.putExtra(SHOW_CLASSIFY_TAG_ID, tag);
                intent.setPackage(context.getPackageName());
                // NEW_TASK lets the launch work from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivityAnywhere(intent);
            } catch (Exception ex) {
                log.warn("", ex);
            }
    	}
    }

    static {
        log = LoggerFactory.getLogger(ClassifyWallpaperJumper.class);
    }
}
