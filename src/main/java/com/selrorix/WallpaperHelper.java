/*
 * Static helpers for the preview screen: package presence checks, Google Play navigation, and
 * gotoSetWallpaper2. gotoSetWallpaper2 applies the current paper id through a shared
 * LiveWallpaperSetter and opens the live wallpaper picker while this app's wallpaper is not
 * active.
 */
package com.selrorix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.util.function.Function;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.DialogPreference;
import app.util.Logger;
import app.util.LoggerFactory;

public class WallpaperHelper {
	private static Logger logger = LoggerFactory.getLogger(WallpaperHelper.class);
	/**
	 * One setter is shared by every gotoSetWallpaper2 call. Its runtime type is
	 * LiveWallpaperSetter, so its applyWallpaper only records the id while the lock screen
	 * provider is enabled.
	 */
	private static VisibilityListener setter = new LiveWallpaperSetter();
	
	public static boolean isPackageInstalled(Context context,String pkgName) {
 
        boolean isInstalled = false;
        
        // A null or empty name returns false without any lookup, and a NameNotFoundException also
        // yields false.
        if(!TextUtils.isEmpty(pkgName)) {
            try {
                context.getPackageManager()
                        .getApplicationInfo(pkgName,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                logger.warn("This phone no the app package={}", pkgName);
                isInstalled = false;
            }
        }
        
        return isInstalled;
    }
	

	
	public static String getSoloMarketUrl() {
			StringBuilder uriBuilder = new StringBuilder();
			uriBuilder.append("market://details?id=").append("home.solo.launcher.free").append(
					"&referrer=utm_source%3D").append("example_livewallpaper").append(
					"%26utm_medium%3Dcpc");
			return uriBuilder.toString();
	}
	

	public static void openGooglePlay(Context context, String googleUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleUri));
		// Naming the Play Store component explicitly sends the link only to that app. If the
		// activity cannot be started, the exception is only logged.
		intent.setComponent(new ComponentName("com.android.vending",
				"com.google.android.finsky.activities.MainActivity"));
		try {
			context.startActivity(intent);
		} catch (Exception exception) {
			logger.warn("goto google play is error");
		}
	}
	
	/**
	 * 手机是否可以安装这个app Solo,
	 */
	public static boolean isSoloInstallable(Context context,String packageName) {
		// Installable here means absent and on API 14 or later, so on older devices the result is
		// always false.
		return (!isPackageInstalled(context, packageName) && Build.VERSION.SDK_INT >= 14);
	}
	
	public static void gotoSetWallpaper2(Context context) {
			int wallpaperId = ProviderFactory.getStatusProvider().getPaperId();
			logger.debug("[gotoSetWallpaper()] [paperID:{}]", wallpaperId);
			// The visibility change writes the state files and the next wallpaper before the lock
			// screen session starts. The picker below opens only outside the lock screen version
			// and while this app's wallpaper is not active.
			setter.onItemVisibilityChanged(String.valueOf(wallpaperId), true);
			ProviderFactory.getLockscreenProvider().startSession();
			ProviderFactory.getLockscreenProvider().setOption(
					new StringBuilder().append(wallpaperId).toString(), false);
			if(!Function.lock_screen_version.isEnable()) {
				if (!SystemUtils.isOwnWallpaperSet(context)) {
					if(!ProviderFactory.getLockscreenProvider().isEnable()) {
						DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());
					}
					setter.onShown();
				}
			}
			ProviderFactory.getSuicideManagerProvider().setSuicideEnabled(true);
			DialogPreference.getInstance().putBoolean("isshowdialog", true);
	}
}
