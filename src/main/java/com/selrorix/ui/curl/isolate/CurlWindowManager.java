/*
 * Keeps at most one CurlFloatWindowView in a system window, using static state. showCurlPage
 * creates the view, adds it with layout parameters built once, and registers a receiver for the
 * new-wallpaper broadcast. removeCurlPage takes the view down unless it has cleared removable, and
 * unregisters the receiver. Both entry points are synchronized on the class, and the view reads
 * and writes removable and wallpaperIdListener directly.
 */
package com.selrorix.ui.curl.isolate;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class CurlWindowManager {
    private static WindowManager windowManager;
    private static LayoutParams layoutParams;
    /**
     * Package-visible so NewWallpaperReceiver can reach the view being shown; null when nothing is
     * shown.
     */
    static CurlFloatWindowView floatView;
    private static Logger logger = LoggerFactory.getLogger(CurlFloatWindowView.class);
    /**
     * Cleared by the view while its show sequence runs and set back by the view's own delayed
     * removal.
     */
    public static boolean removable = true;
    public static CurlFloatWindowView.WallpaperIdListener wallpaperIdListener;

    public synchronized static void showCurlPage(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (floatView == null) {
            // The view is built before layoutParams because its constructor fills the static width
            // and height read below.
            floatView = new CurlFloatWindowView(context, null);
            // Parameters are built once and reused, so later views get the size that the first one
            // read.
            if (layoutParams == null) {
                LoggerFactory.getLogger(CurlWindowManager.class).debug(
                        "================CurlWindowManager createCurlPage");
                layoutParams = new LayoutParams();
                layoutParams.x = 0;
                layoutParams.y = -30;
                layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
                layoutParams.format = 1;
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL | 1024;
                layoutParams.flags |= 0x8000000;
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParams.width = CurlFloatWindowView.bigWindowWidth;
                layoutParams.height = CurlFloatWindowView.bigWindowHeight;
            }
            windowManager.addView(floatView, layoutParams);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selrorix.Isolate.notifyhasnewwallpaper");
            ProviderFactory.getContext().registerReceiver(receiver, filter);
        }
    }

    public synchronized static void removeCurlPage(Context context) {
        if (floatView != null) {
            // The lock-screen flag is cleared and the receiver unregistered even when removable
            // keeps the view in place.
            ProviderFactory.getStatusProvider().setLockScreenShowing(false);
            LoggerFactory.getLogger(CurlWindowManager.class).debug(
                    "================CurlWindowManager removeCurlPage");
            if (CurlWindowManager.removable) {
                WindowManager windowManager = getWindowManager(context);
                try {
                    windowManager.removeView(floatView);
                } catch (IllegalArgumentException e) {
                    logger.error(e);
                }
                floatView = null;
            }

            // Unregistering a receiver that is not registered throws, so any failure here is only
            // logged.
            try {
                ProviderFactory.getContext().unregisterReceiver(receiver);
            } catch (Throwable e) {
                logger.warn("unregisterReceiver mClockUpdater exp:" + e);
            }
        }
    }

    /**
     * Caches the service obtained from the first context passed in.
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private static SelrorixBroadcastReceiver receiver = new NewWallpaperReceiver();

    public static void setWallpaperIdListener(CurlFloatWindowView.WallpaperIdListener wallpaperIdListener) {
        CurlWindowManager.wallpaperIdListener = wallpaperIdListener;
    }

}
