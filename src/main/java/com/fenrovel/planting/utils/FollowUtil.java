/*
 * Opens a chat in one specific external app, choosing the kind of intent by that app's installed
 * version, and reports whether an activity start went through without an exception.
 */
package com.fenrovel.planting.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;

public class FollowUtil {
	private static Logger log = LoggerFactory.getLogger(FollowUtil.class);

	public static boolean openWeChat(String openID, String openChatUrl) {
		boolean result = false;
		Context context = ProviderFactory.getContext();
		PackageManager pm = context.getPackageManager();
		Intent intent = null;
		try {
			// getPackageInfo throws when the package is not installed, which lands in the catch
			// and yields false.
			PackageInfo packageInfo = pm.getPackageInfo("com.tencent.mm", 0);
			if (packageInfo != null) {
				// Builds at or above this version code, or with this version name, get an intent
				// whose action is openID, aimed at the app's launcher activity. Older builds get a
				// VIEW intent on openChatUrl limited to that package.
				if ((packageInfo.versionCode >= 350) || ("5.0".equals(packageInfo.versionName))) {
					intent = new Intent(openID);
					intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.putExtra("LauncherUI_From_Biz_Shortcut", true);
					intent.addFlags(335544320);
					IntentUtils.startActivityAnywhere(intent);
					result = true;
				} else {
					intent = new Intent("android.intent.action.VIEW", Uri.parse(openChatUrl));
					intent.setPackage("com.tencent.mm");
					intent.addFlags(268435456);
					IntentUtils.startActivityAnywhere(intent);
					result = true;
				}
			}
		} catch (Exception ex) {
			result = false;
			log.error("", ex);
		}
		// true only means startActivityAnywhere returned without throwing.
		return result;
	}
}
