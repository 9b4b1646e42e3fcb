/*
 * Status provider for the app. It answers questions about the device, locale, processes, storage,
 * network and preferences, mostly by reading Android system services and Build fields or by
 * passing the call to the object from getWallpaperConfig(). onCreate starts the stack monitor and
 * override checker threads when the check_ui_thread function is on. The HTTP client is handed out
 * only when product flags and daily launch counts allow it. Boolean flags for screen state are
 * written through setters.
 */
package com.fenrovel.common.phone.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.LongSparseArray;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.UserInfoPreference;
import app.util.PreferenceStore;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpProtocolParams;

public class StatusApplication extends BaseStatusProvider {
    private Logger logger = LoggerFactory
            .getLogger(StatusApplication.class);
    // App state flags set by the screens; see the setters below.
    private boolean active = true;
    private boolean wallpaperChanged;
    private boolean externalActivityOpening;
    private boolean lockScreenShowing;
    private boolean shareClicked;

    public StatusApplication(FunctionConfig config) {
        super(config);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        // Called only for its side effect of creating the singleton early; the returned instance
        // is not kept.
        TaskRunner.getInstance();
        if (Function.check_ui_thread.isEnable()) {
            BlockMonitor monitor = new BlockMonitor();
            // The threads are daemons because BlockMonitor loops forever and must not keep the
            // process alive.
            monitor.setDaemon(true);
            monitor.start();

            OverrideChecker overrideChecker = new OverrideChecker();
            overrideChecker.setDaemon(true);
            overrideChecker.start();
        }

        logger.info("application status init use time:{}ms", System.currentTimeMillis() - start);
    }

    @Override
    public final String getAppKey() {
        // Returns the key mapped to the name from getPackageName2(), or null for any other
        // package.
        String packageName = this.getPackageName2();
        return "com.selrorix".equals(packageName) ? "YOUR_WECHAT_APP_ID_1"
                : "com.selrorix.stage".equals(packageName) ? "YOUR_WECHAT_APP_ID_2"
                : "com.selrorix.wallpaper.resource.number256000".equals(packageName) ? "YOUR_WECHAT_APP_ID_3"
                : "com.selrorix.wallpaper.resource.number5201".equals(packageName) ? "YOUR_WECHAT_APP_ID_4"
                : null;
    }

    @Override
    public final boolean isSdcardMounted() {
        // Any exception while reading the storage state is logged, and the card is reported as not
        // mounted.
        boolean b = false;
        try {
            b = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            logger.debug("[sdcard mounted] [{}] [{}]",
                            Environment.getExternalStorageState(), b);
        } catch (Exception e) {
            logger.warn("", e);
        }
        return b;
    }

    @Override
    public final boolean isSdcardRemoved() {
        // Unlike isSdcardMounted, this method does not catch exceptions.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED);
    }

    @Override
    public final String getModel() {
        return Build.MODEL;
    }

    @Override
    public final String getFingerprint() {
        return Build.FINGERPRINT;
    }

    @Override
    public final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public final String getMcc() {
        // This getter and the cell and channel getters below pass the call straight to
        // getWallpaperConfig() and add nothing.
        return getWallpaperConfig()
                .getMcc();
    }

    @Override
    public final String getMnc() {
        return getWallpaperConfig()
                .getMnc();
    }

    @Override
    public final String getLac() {
        return getWallpaperConfig()
                .getLac();
    }

    @Override
    public final String getCellId() {
        return getWallpaperConfig()
                .getCellId();
    }

    @Override
    public final long getChannel() {
        return getWallpaperConfig()
                .getChannel();
    }

    @Override
    public final int getPaperId() {
        return getWallpaperConfig()
                .getPaperId();
    }

    @Override
    public final String getLocale() {
        // Joins language and country with "_", for example "en_US". A locale with no country gives
        // "en_".
        return (Locale.getDefault().getLanguage() + "_" + Locale.getDefault()
                .getCountry());
    }

    @Override
    public final String getSource() {
        return null;
    }

    @Override
    public final String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public final String getPlatform() {
        return "android";
    }

    @Override
    public final int getProcessCount(IStatusProvider.PROCESS_TYPE key) {
        // Looks up the process name mapped to the type, then returns the pid of the first running
        // process with that name, not a count. It returns 0 when the type has no name or no such
        // process is running.
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService("activity");
        String name = (String) getProcessNames().get(key);
        if (name != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                if (name.equals(appProcess.processName)) {
                    return appProcess.pid;
                }
            }
        }
        return 0;
    }

    @Override
    public final int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public void ua(String value, String[][] parmas) {
        IUaMap map = UaTracker.creatUaMap();
        // A null parmas gives an empty map. Only rows of exactly two strings are added, as key and
        // value; all other rows are dropped.
        if (parmas != null) {
            for (String[] items : parmas) {
                if (items.length == 2) {
                    map.append(items[0], items[1]);
                }
            }
        }
        UaTracker.log(value, map);
    }

    @Override
    public boolean functionEnable(String item) {
        return Function.valueOfDefault(item).isEnable();
    }
    
    @Override
    public final String getUid() {
        // Reads the key "uid" from the "userinfo" store; the result is null when the key is unset.
        return getPreference("userinfo", "uid");
    }
    
    @Override
    public final String getPreference(String file, String name) {
        String value = PreferenceStore.getStore(file, false).getString(name, null);
        return value;
    }
    
    @Override
    public final boolean checkPackage(String api, String url, String downloadUrl) {
        // Stores downloadUrl under url in the store named by api. The result is always true.
        PreferenceStore.getStore(api, false).putString2(url,
                downloadUrl);
        return true;
    }
    
    @Override
    public final boolean isWallpaperProcess() {
        return getProcessType() == IStatusProvider.PROCESS_TYPE.wallpaper;
    }

    @Override
    public final void startService() {
        if (this.getProcessType() == IStatusProvider.PROCESS_TYPE.wallpaper) {
            // Throws in the wallpaper process, so a caller there cannot start the service. In
            // other processes the method returns without doing anything.
            throw new RuntimeException("wallpaper_process");
        }
    }

    @Override
    public final void stopService() {
        if (this.getProcessType() == IStatusProvider.PROCESS_TYPE.wallpaper) {
            // Only in the wallpaper process, empties three preloaded caches of the system
            // Resources.
            clearPreloadedCache("sPreloadedDrawables");
            clearPreloadedCache("sPreloadedColorStateLists");
            clearPreloadedCache("sPreloadedColorDrawables");
        }
    }

    // Empties a preloaded resource cache of the system Resources via reflection.
    @SuppressLint("NewApi")
    private void clearPreloadedCache(String fieldName) {
        try {
            // Runs only on SDK 16 and up; below that nothing is cleared.
            if (Build.VERSION.SDK_INT >= 16) {
                Field sPreloadedDrawablesField;
                sPreloadedDrawablesField = Resources.class
                        .getDeclaredField(fieldName);
                sPreloadedDrawablesField.setAccessible(true);
                Object valuesArray = sPreloadedDrawablesField.get(Resources
                        .getSystem());
                // The field may hold one LongSparseArray or an array of them. Both shapes are
                // emptied, and any other value is left alone.
                if (valuesArray instanceof LongSparseArray<?>) {
                    ((LongSparseArray<?>) valuesArray).clear();
                } else if (valuesArray instanceof LongSparseArray<?>[]) {
                    LongSparseArray<?>[] temps = (LongSparseArray<?>[]) valuesArray;
                    for (LongSparseArray<?> temp : temps) {
                        temp.clear();
                    }
                }
                // Asks for a garbage collection once the cache entries have been dropped.
                System.gc();
            }
        } catch (Exception e) {
            // A missing field or denied access is logged and otherwise ignored.
            logger.warn("", e);
        }
    }

    @Override
    public final boolean isNetworkAvailable() {
        IStatusProvider.NetStatus currentApn = getWallpaperConfig().getCurrentNetStatus();
        logger.info("currentApn:{}", currentApn);
        // APN_DISCONNECT and APN_UNKOWN count as no network.
        return currentApn == IStatusProvider.NetStatus.APN_WIFI
                || currentApn == IStatusProvider.NetStatus.APN_NET
                || currentApn == IStatusProvider.NetStatus.APN_WAP;
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.status;
    }

    @Override
    public final IStatusProvider.NetStatus getNetStatus() {
        return getWallpaperConfig().getCurrentNetStatus();
    }

    @Override
    public final String getNetTypeName() {
        // Returns "wifi" on Wi-Fi. Otherwise it returns the config's net mode, which can be null.
        if (getWallpaperConfig().getCurrentNetStatus() == IStatusProvider.NetStatus.APN_WIFI) {
            return "wifi";
        } else {
            return getWallpaperConfig().getNetMode();
        }
    }

    @Override
    public final HttpClient getHttpClient() {
        // When the first product flag is on, no client is returned until 30 days (2,592,000,000
        // ms) after the stored first time. After that, one flag ties creation to whether the
        // wallpaper provider is enabled. Without that flag, a client is made unless another flag
        // is on with fewer than 45 daily launches, or a third flag is on in a release build with
        // fewer than 30. For example, with the third flag on a release build, 29 launches give
        // null and 30 give a client.
        boolean create = false;
        if (Product.lenovo.isEnable()) {
            long time = UserInfoPreference.getInstance().getFirstTime();
            // no client during the first 30 days
            if ((System.currentTimeMillis() - time) < (30L * 24 * 3600 * 1000)) {
                return null;
            }
        }

        if (Product.zte.isEnable()) {
            create = ProviderFactory.getWallpaperProvider().isEnable();
        } else if ((!Product.huawei.isEnable()
                || UserInfoPreference.getInstance().getDailyLaunchCount() >= 45)
                && (!Product.oppo.isEnable()
                        || getReleaseType() != IStatusProvider.ReleaseType.release
                        || UserInfoPreference.getInstance().getDailyLaunchCount() >= 30)) {
            create = true;
        }
        return create ? getWallpaperConfig()
                .getHttpClient() : null;
    }

    @Override
    public final boolean isReady() {
        return getWallpaperConfig().getReady();
    }

    /**
     * The User-Agent set in the shared HTTP client settings ("Android client").
     */
    @Override
    public final String getUserAgent() {
        // Builds a client through getWallpaperConfig() directly, so unlike getHttpClient above it
        // skips the product and launch-count checks.
        return HttpProtocolParams.getUserAgent(getWallpaperConfig().getHttpClient().getParams());
    }

    /**
     * Whether this process is running in the foreground, that is shows what the user sees.
     */
    @Override
    public final boolean isForeground() {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                // Finds this process by pid. The result is true only for IMPORTANCE_FOREGROUND,
                // and false when the process is not listed or the list is null.
                if (appProcess.pid == getPid()) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Class name of the top activity of the front task, or null when it cannot be read.
     */
    @Override
    public final String getCurrentActivityName() {
        try {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService("activity");
            // Asks for a single task, the one at the front.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            logger.warn("", e);
        }
        return null;
    }

    /**
     * Type of the current wallpaper's source data; live_wallpaper when it has none or an unknown
     * type.
     */
    @Override
    public final EnumUtil.WallpaperType getWallpaperType() {
        WallpaperSourceData source = WallpaperXmlParser.getWallpaperSourceData(WallpaperSetting.getWallpaper());
        if (source != null) {
            for (EnumUtil.WallpaperType type : EnumUtil.WallpaperType.values()) {
                // Returns the first WallpaperType, in enum order, that accepts the source's type.
                if (type.isWallpaperType(source.getType())) {
                    return type;
                }
            }
        }
        return EnumUtil.WallpaperType.live_wallpaper;
    }

    /**
     * False while the quick panel is open over the wallpaper, true again once it closes.
     */
    @Override
    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Set when a wallpaper was chosen and applied.
     */
    @Override
    public final void setWallpaperChanged(boolean wallpaperChanged) {
        this.wallpaperChanged = wallpaperChanged;
    }

    /**
     * Set before the app opens an outside activity: a browser, an installer or another app.
     */
    @Override
    public final void setExternalActivityOpening(boolean externalActivityOpening) {
        this.externalActivityOpening = externalActivityOpening;
    }

    @Override
    public final void setLockScreenShowing(boolean lockScreenShowing) {
        this.lockScreenShowing = lockScreenShowing;
    }

    @Override
    public final void setShareClicked(boolean shareClicked) {
        this.shareClicked = shareClicked;
    }

    /**
     * Alerts wait while the quick panel is open over the wallpaper (see setActive).
     */
    @Override
    public final boolean isAlertSuspended() {
        return !active;
    }

    /**
     * The flagged alerts (airplane mode, no SIM) change no state kept here.
     */
    @Override
    public final void onFlaggedAlertClick() {
    }
}
