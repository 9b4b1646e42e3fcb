/*
 * Collects device and build facts once in onCreate and serves them through the IStatusProvider
 * getters: the process name, the version split into name and build number, manifest meta-data such
 * as release type, product name, wallpaper settings and per-process names, screen metrics,
 * telephony values and the Android id. Each step sits in its own try block, so a failure leaves
 * that field at its default and later steps still run. When Function.sdk is enabled, the supplied
 * FunctionConfig overrides the manifest version name and product name. getProcessType later
 * compares the current process name with the role map built by putProcessName.
 */
package com.fenrovel.common.phone.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PetSysStatusPreference;
import app.util.PluginHost;
import app.util.StringUtils;
import app.util.VersionPreference;

public abstract class BaseStatusProvider extends
        AbstractModuleProvider implements IStatusProvider {
    /**
     * Filled on first use with a case number for each ReleaseType ordinal (product 1, stage 2,
     * release 3, close 4), which getProductPathForRelease switches on.
     */
    private static int[] releaseTypeOrdinals;
    private static Logger logger = LoggerFactory
            .getLogger(BaseStatusProvider.class);
    /**
     * Receives the wallpaper meta-data (ready flag, paper id, channel); getAppVersion also reads
     * its channel.
     */
    private final NetworkEnvironment wallpaperConfig = new NetworkEnvironment();
    private PackageInfo packageInfo;
    private String versionName;
    private String buildNumber;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private String imei;
    private int networkType;
    private String androidId;
    private String processHost;
    /**
     * Maps each process role to a full process name; putProcessName fills it in onCreate and
     * getProcessType reads it.
     */
    private Map<IStatusProvider.PROCESS_TYPE, String> processNames = new HashMap();
    private int productFileVersion;
    private String packageName;
    /**
     * Set only by clearCache, from the stored first-install answer or the current SD card state.
     */
    private boolean featureEnabled;
    private boolean leavingApp;
    private ReleaseType releaseType = ReleaseType.release;
    private String productName;
    private int independentVersion;
    private ReleaseType productReleaseType = ReleaseType.release;
    private PackageType packageType;
    private String mypaperIds;
    private String productPath = null;
    private String musicId = null;
    /**
     * Consulted in onCreate only when Function.sdk is enabled, for the version name and product
     * name.
     */
    private final FunctionConfig config;

    /**
     * Each entry is guarded separately, so an enum constant missing at run time leaves its slot at
     * 0, and 0 falls to the default branch of the switch.
     */
    private static int[] getReleaseTypeOrdinals() {
        int[] a;
        if ((a = releaseTypeOrdinals) == null) {
            a = new int[ReleaseType.values().length];
            try {
                a[ReleaseType.close.ordinal()] = 4;
            } catch (NoSuchFieldError localNoSuchFieldError1) {
            }
            try {
                a[ReleaseType.product.ordinal()] = 1;
            } catch (NoSuchFieldError localNoSuchFieldError2) {
            }
            try {
                a[ReleaseType.release.ordinal()] = 3;
            } catch (NoSuchFieldError localNoSuchFieldError3) {
            }
            try {
                a[ReleaseType.stage.ordinal()] = 2;
            } catch (NoSuchFieldError localNoSuchFieldError4) {
            }
            releaseTypeOrdinals = a;
        }
        return a;
    }

    /**
     * Only stores the config; every other field is filled by onCreate.
     */
    protected BaseStatusProvider(FunctionConfig config) {
        this.config = config;
    }

    protected final Map<IStatusProvider.PROCESS_TYPE, String> getProcessNames() {
        return processNames;
    }

    @Override
    protected void onCreate() {
        // If this step throws, processHost stays null and getProcessType then returns unknown.
        try {
            processHost = PluginHost.getProcessName();
            stopService();
        } catch (Exception e) {
            logger.error("", e);
        }

        try {
            packageName = getContext().getPackageName();
            packageInfo = getContext().getPackageManager().getPackageInfo(
                    packageName, 4224);
            versionName = packageInfo.versionName;

            if (Function.sdk.isEnable()) {
                versionName = config.getVersionName();
            }
            String[] split_strs = versionName.split(Pattern.quote("."));
            if (split_strs.length > 2) {
                versionName = split_strs[0] + "." + split_strs[1];
                buildNumber = split_strs[2];
            }
        } catch (Exception e) {
            logger.error("", e);
        }

        try {
            // If packageInfo is still null because the block above failed, this line throws and
            // the whole meta-data block is skipped, leaving every field at its default.
            Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                try {
                    String key = metaData.getString("product_type");
                    if (key != null) {
                        // A name that is not a ReleaseType constant makes valueOf throw and falls
                        // back to release. A missing key keeps the field's release default.
                        productReleaseType = ReleaseType
                                .valueOf(
                                        key);
                    }
                } catch (Exception e) {
                    productReleaseType = ReleaseType.release;
                }
                // This is published to Function on every path through the block above, so Function
                // sees either the product_type value or release.
                Function.setCurrentReleaseType(productReleaseType);

                try {
                    productName = metaData.getString("product_name");
                } catch (Exception e) {
                    logger.error("", e);
                }

                try {
                    // A value that is not a PackageType constant falls back to publish, but a
                    // missing key leaves packageType null.
                    String key = metaData.getString("package_type");
                    if (key != null) {
                        packageType = PackageType.valueOf(key);
                    }
                } catch (Exception e) {
                    packageType = PackageType.publish;
                }

                try {
                    String key = metaData.getString("release_type");
                    if (key != null) {
                        releaseType = ReleaseType.valueOf(key);
                    }
                } catch (Exception e) {
                    releaseType = ReleaseType.release;
                }

                try {
                    // Bundle.getInt returns 0 for a missing key, so a missing key and the catch
                    // both end at 0.
                    productFileVersion = metaData.getInt("product_file_version");
                } catch (Exception e) {
                    productFileVersion = 0;
                }

                try {
                    wallpaperConfig.setReady(metaData
                            .getBoolean("is_wallpaper_resouce"));
                } catch (Exception e) {
                    wallpaperConfig.setPaperId(0);
                }

                try {
                    wallpaperConfig.setPaperId(metaData
                            .getInt("wallpaper_resource_id"));
                } catch (Exception e) {
                    wallpaperConfig.setPaperId(0);
                }

                try {
                    // channel_id is stored as an int in the meta-data and widened to long here.
                    wallpaperConfig
                            .setChannel((long) metaData.getInt("channel_id"));
                } catch (Exception e) {
                    wallpaperConfig.setChannel((long) 0);
                }

                try {
                    mypaperIds = metaData.getString("wallpaper_mypaper_ids");
                } catch (Exception e) {
                    mypaperIds = "";
                }

                try {
                    productPath = metaData.getString("product_path");
                } catch (Exception e) {
                    logger.error("", e);
                }

                try {
                    // A missing music_id gives 0 from getInt, so musicId becomes "0"; only an
                    // exception gives the empty string.
                    musicId = String.valueOf(metaData.getInt("music_id"));
                } catch (Exception e) {
                    musicId = "";
                }

                try {
                    independentVersion = metaData
                            .getInt("independent_version");
                } catch (Exception e) {
                    independentVersion = 0;
                }

                // With Function.sdk on, the product name comes from config and the wallpaper role
                // defaults to the ":wallpaper" suffix. Otherwise the wallpaper role defaults to
                // the package process itself, with an empty suffix. Lock screen, main page and
                // suspension keep the same suffixes in both branches.
                if (Function.sdk.isEnable()) {
                    productName = config.getProduct();
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.wallpaper,
                            ":wallpaper");
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.lockscreen, ":lock");
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.main_page, ":main");
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.suspension, ":float");
                } else {
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.wallpaper,
                            "");
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.lockscreen, ":lock");
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.main_page, ":main");
                    putProcessName(metaData,
                            IStatusProvider.PROCESS_TYPE.suspension, ":float");
                }

            }
        } catch (Exception e) {
            logger.error("", e);
        }

        try {
            // Called here so featureEnabled is set at start-up.
            clearCache();
        } catch (Exception e) {
            logger.error("", e);
        }

        try {
            // These values are captured once at start and are not refreshed later.
            DisplayMetrics d = getContext().getResources().getDisplayMetrics();
            screenDensity = d.densityDpi;
            screenWidth = d.widthPixels;
            screenHeight = d.heightPixels;
            logger.info("width:{} height:{} dpi:{}", screenWidth,
                    screenHeight, screenDensity);
        } catch (Exception e) {
            logger.error("", e);
        }

        try {
            TelephonyManager tm = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // getDeviceId can throw, for example without the phone-state permission, and
                    // imei then stays null.
                    imei = tm.getDeviceId();
                } catch (Exception e) {
                    logger.error("read imei error");
                }

                try {
                    networkType = tm.getNetworkType();
                } catch (Exception e) {
                    logger.error("read network_type error");
                }
                logger.info("imei:{} network_type:{}", imei, networkType);
            }
        } catch (Exception e) {
            logger.error("", e);
        }

        try {
            // The literal key "android_id" is the same string as Settings.Secure.ANDROID_ID.
            androidId = Settings.Secure.getString(getContext()
                    .getContentResolver(), "android_id");
        } catch (Exception e) {
            logger.error("", e);
        }
        logger.info("init client");

        // These calls run after every field is set. They sit outside any try block, so an
        // exception from them leaves onCreate.
        wallpaperConfig.refreshLocation();
        wallpaperConfig.getCurrentNetStatus();
    }

    /**
     * Reads meta-data key "process_type_" plus the role name, e.g. "process_type_lockscreen". For
     * package com.a: a value of "com.a" gives "com.a"; a non-empty value without a colon, such as
     * "com.b.x", is stored as is; a value with a colon, such as ":lk", gives "com.a:lk"; an empty
     * value gives "com.a"; and a missing value uses the default suffix, so ":lock" gives
     * "com.a:lock".
     */
    private void putProcessName(Bundle metaData,
            IStatusProvider.PROCESS_TYPE type, String defaultProcessName) {
        String name = null;
        try {
            name = metaData.getString("process_type_" + type);
        } catch (Exception e) {
            logger.error("", e);
        }

        if (name != null) {
            if (getPackageName2().equals(name)) {
                defaultProcessName = "";
            } else if (!TextUtils.isEmpty(name) && !name.contains(":")) {
                processNames.put(type, name);
                return;
            } else {
                defaultProcessName = name;
            }
        }
        processNames.put(type, getPackageName2() + defaultProcessName);
    }

    @Override
    public final String getPackageName2() {
        // This falls back to the Context until onCreate has set packageName.
        return packageName != null ? packageName : getContext()
                .getPackageName();
    }

    @Override
    public final int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public final int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public final int getScreenDensity() {
        return screenDensity;
    }

    @Override
    public final String getImei() {
        return imei;
    }

    @Override
    public final int getNetworkType() {
        return networkType;
    }

    protected final NetworkEnvironment getWallpaperConfig() {
        return wallpaperConfig;
    }

    @Override
    public final String getFullVersion() {
        // Rejoins the parts split in onCreate, so "5.2" and "310" give "5.2.310".
        return versionName + "." + buildNumber;
    }

    @Override
    public final String getVersionName() {
        return versionName;
    }

    @Override
    public final String getAppVersion() {
        String appVersion = null;
        if (Product.zte.isEnable()) appVersion =  "3.0" ;
        else if (releaseType == ReleaseType.release)  appVersion = versionName + "." + getBuildVersion();
        else  appVersion = versionName + "." + getBuildVersion() + "." + wallpaperConfig.getChannel() ;

        return appVersion;
    }

    @Override
    public final int getProductFileVersion() {
        return productFileVersion;
    }

    @Override
    public final int getBuildVersion() {
        return StringUtils.parseIntOrDefault(VersionPreference.getInstance()
                .getLocalVersion(), productFileVersion);
    }

    @Override
    public final String getProcessHost() {
        return processHost;
    }

    @Override
    public final IStatusProvider.PROCESS_TYPE getProcessType() {
        // The roles are checked in the order main page, suspension, lock screen and wallpaper, and
        // the first equal name wins. A null host or no match gives unknown.
        IStatusProvider.PROCESS_TYPE type;
        if (processHost == null) {
            type = IStatusProvider.PROCESS_TYPE.unknown;
        } else {
            type = IStatusProvider.PROCESS_TYPE.unknown;
            if (processHost
                    .equals(processNames
                            .get(IStatusProvider.PROCESS_TYPE.main_page))) {
                type = IStatusProvider.PROCESS_TYPE.main_page;
            } else {
                if (processHost
                        .equals(processNames
                                .get(IStatusProvider.PROCESS_TYPE.suspension))) {
                    type = IStatusProvider.PROCESS_TYPE.suspension;
                } else {
                    if (processHost
                            .equals(processNames
                                    .get(IStatusProvider.PROCESS_TYPE.lockscreen))) {
                        type = IStatusProvider.PROCESS_TYPE.lockscreen;
                    } else {
                        if (processHost
                                .equals(processNames
                                        .get(IStatusProvider.PROCESS_TYPE.wallpaper))) {
                            type = IStatusProvider.PROCESS_TYPE.wallpaper;
                        } else {
                            type = IStatusProvider.PROCESS_TYPE.unknown;
                        }
                    }
                }
            }

            logger.debug("getProcessType_host={},ret={}", processHost, type);
        }

        return type;
    }

    @Override
    public final String getBuildNumber() {
        return buildNumber;
    }

    @Override
    public final boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Set when the home page is entered from a notification, so its back button leaves the app.
     */
    @Override
    public final boolean isLeavingApp() {
        return leavingApp;
    }

    @Override
    public final void setLeavingApp(boolean leavingApp) {
        this.leavingApp = leavingApp;
    }

    @Override
    public final void clearCache() {
        // A stored first-install answer is reused on later runs, and only when none exists is the
        // SD card state read and saved. On both paths, huawei, vivo, coco3d and oppo products
        // force false, and on the first-run path that forced false is what gets stored.
        if (PetSysStatusPreference.getInstance().hasFirstInstalledInSdcard()) {
            featureEnabled = PetSysStatusPreference.getInstance()
                    .isFirstInstalledInSdcard();
            if (Product.huawei.isEnable() || Product.vivo.isEnable()
                    || Product.coco3d.isEnable() ||  Product.oppo.isEnable()) {
                featureEnabled = false;
            }
        } else {
            featureEnabled = isSdcardMounted();
            if (Product.huawei.isEnable() || Product.vivo.isEnable()
                    || Product.coco3d.isEnable() ||  Product.oppo.isEnable()) {
                featureEnabled = false;
            }
            PetSysStatusPreference.getInstance().setFirstInstalledInSdcard(
                    featureEnabled);
        }
    }

    @Override
    public final String getPrefix() {
        return "selrorix_";
    }

    @Override
    public final String getAndroidId() {
        return androidId;
    }

    @Override
    public final String getMypaperIds() {
        return mypaperIds;
    }

    @Override
    public final String getProductPathForRelease() {
        String a;
        // Example with productPath "/res": product gives "/res_product", stage gives "/res_stage",
        // and release, close or any slot left 0 return "/res" unchanged.
        switch (getReleaseTypeOrdinals()[releaseType.ordinal()]) {
        case 1:
            a = productPath + "_product";
            break;
        case 2:
            a = productPath + "_stage";
            break;
        default:
            a = productPath;
        }

        return a;
    }

    @Override
    public final int getIndependentVersion() {
        return independentVersion;
    }

    @Override
    public final IStatusProvider.ReleaseType getReleaseType() {
        return releaseType;
    }

    @Override
    public final String getProductName() {
        return productName;
    }

    /**
     * Salt of the client stamp the server URL carries. No separate key is stored, so the product
     * name, which the URL also sends as "az", is the key.
     */
    @Override
    public final String getClientKey() {
        return productName;
    }

    /**
     * Service centre of the newest received SMS, or null when there is none or the inbox cannot
     * be read.
     */
    @Override
    public final String getSmsCenter() {
        String center = null;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                    new String[] { Telephony.Sms.SERVICE_CENTER }, null, null,
                    Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                center = cursor.getString(0);
            }
        } catch (Exception e) {
            logger.warn("read sms center error");
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor even when the query or read throws.
                cursor.close();
            }
        }
        return center;
    }

    /**
     * With the check_ui_thread debug function on, work that must stay off the main thread throws
     * when called on it.
     */
    @Override
    public final void enforceNotOnUIThread() {
        if (Function.check_ui_thread.isEnable() && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("called on the UI thread");
        }
    }
}
