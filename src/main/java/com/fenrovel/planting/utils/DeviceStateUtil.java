package com.fenrovel.planting.utils;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * Questions about the device state (screen, home launcher, running services, installed versions)
 * and the small steps around applying a wallpaper. Whether our live wallpaper is the one set is
 * SystemUtils.isOwnWallpaperSet, installed packages are PackageUtil.isAppInstalled.
 */
public final class DeviceStateUtil {
	private static Logger log = LoggerFactory.getLogger(DeviceStateUtil.class);

	/**
	 * Package of the default home app, or null when none is chosen yet (the system resolver would
	 * answer) or the lookup fails.
	 */
	public static String getCurrentLauncher(Context context) {
		String launcher = null;
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo info = context.getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null && info.activityInfo != null
					&& !"android".equals(info.activityInfo.packageName)) {
				launcher = info.activityInfo.packageName;
			}
		} catch (Exception e) {
			log.warn("", e);
		}
		return launcher;
	}

	/**
	 * -1 when the package is not installed.
	 */
	public static int getInstalledVersionCode(Context context, String packageName) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 1 when the launcher asks for a wallpaper wider than the screen, so it slides the wallpaper
	 * with its pages; 0 otherwise.
	 */
	public static int getSlideState() {
		Context context = ProviderFactory.getContext();
		int desiredWidth = WallpaperManager.getInstance(context).getDesiredMinimumWidth();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return desiredWidth > screenWidth ? 1 : 0;
	}

	public static void goHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			IntentUtils.startActivityFrom(context, intent);
		} catch (Exception e) {
			log.warn("", e);
		}
	}

	/**
	 * Whether the activity the intent resolves to is the top activity of the front task.
	 */
	public static boolean isActivityShowing(Context context, Intent intent) {
		boolean showing = false;
		try {
			ComponentName target = intent.resolveActivity(context.getPackageManager());
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (target != null && tasks != null && !tasks.isEmpty()) {
				showing = target.equals(tasks.get(0).topActivity);
			}
		} catch (Exception e) {
			log.warn("", e);
		}
		return showing;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	/**
	 * Whether a service of this package with the given class name is running.
	 */
	public static boolean isServiceRunning(String className) {
		Context context = ProviderFactory.getContext();
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo info : services) {
					if (info.service != null && className.equals(info.service.getClassName())
							&& context.getPackageName().equals(info.service.getPackageName())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			log.warn("", e);
		}
		return false;
	}

	/**
	 * After a wallpaper command was applied, goes to the home screen so the new wallpaper is seen,
	 * when our live wallpaper is the one set.
	 */
	public static void onWallpaperApplied(Context context) {
		if (SystemUtils.isOwnWallpaperSet(context)) {
			goHome(context);
		}
	}

	/**
	 * Enables the wallpaper module before our live wallpaper is picked or switched, so its engine
	 * renders in the picker's preview.
	 */
	public static void prepareWallpaperService(Context context) {
		IModuleProvider wallpaper = ProviderFactory.getProvider(IModuleProvider.MODULE_NAME.wallpaper);
		if (!wallpaper.isEnable()) {
			log.info("prepareWallpaperService enable wallpaper module");
			wallpaper.refreshModuleStatus(true);
		}
	}
}
