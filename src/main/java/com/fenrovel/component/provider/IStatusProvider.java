/*
 * Declares the status module, which answers questions about the process, device, network, build
 * and app. It also starts and stops its service and sets several UI state flags. ProviderFactory
 * builds it first, as a StatusApplication, and keeps it in a static field, so getProvider(status)
 * returns it without a PluginHost lookup. ProviderReceiver uses getProcessType and getPid to
 * decide whether a sync broadcast applies to this process. Extending FunctionSwitch lets
 * ProviderFactory install it as PluginHost's callback.
 */
package com.fenrovel.component.provider;

import com.fenrovel.planting.utils.EnumUtil;

import app.util.FunctionSwitch;

import org.apache.http.client.HttpClient;

public interface IStatusProvider extends IModuleProvider, FunctionSwitch {
    public static enum NetStatus {
        APN_WIFI,
        APN_NET,
        APN_WAP,
        APN_DISCONNECT,
        APN_UNKOWN
    };
    /**
     * These names travel as the process extra of a sync broadcast. ProviderReceiver parses them
     * with valueOf, so an unknown string is logged and the broadcast goes to every process type.
     */
    public enum PROCESS_TYPE {
        unknown,
        wallpaper,
        main_page,
        suspension,
        lockscreen,
    }
    public static enum ReleaseType {
        product, stage, release, close;
        /**
         * The file name depends on an optional uid. With null, product gives
         * "Fenrovel_Product.db"; with uid "42", stage gives "Fenrovel_42_Stage.db".
         */
        public final String getDBName(String vlifeuid){
            String name = vlifeuid == null ? "Fenrovel" : "Fenrovel_" + vlifeuid;
            switch (this){
                case product:
                    return name+"_Product.db";
                case stage:
                    return name+"_Stage.db";
                // Both release and close land here, so they share the _Release.db file.
                default:
                    return name+"_Release.db";
            }
        }
    }
    public static enum PackageType {
        publish,
        demonstrate,
    }
    public NetStatus getNetStatus();
    
    public HttpClient getHttpClient();
    
    public boolean isReady();
    
    public boolean isSdcardRemoved();
    
    public boolean isWallpaperProcess();
    
    public int getProcessCount(IStatusProvider.PROCESS_TYPE type);
    
    public boolean checkPackage(String processName, String version, String checkSum);
    
    public String getPreference(String name, String defaultVal);
    
    public String getPackageName2();
    
    public String getProductName();
    
    public boolean isSdcardMounted();
    
    /**
     * ProviderReceiver compares this with a broadcast's process extra; only a matching or absent
     * value lets the broadcast through.
     */
    public IStatusProvider.PROCESS_TYPE getProcessType();
    
    public String getVersionName();
    
    public boolean isFeatureEnabled();

    public boolean isLeavingApp();

    public void setLeavingApp(boolean leavingApp);
    
    public String getMypaperIds();
    
    public String getProductPathForRelease();
    
    public int getProductFileVersion();
    
    public ReleaseType getReleaseType();
    
    public String getProcessHost();
    
    public String getPrefix();
    
    public String getAppKey();
    
    public boolean isNetworkAvailable();

    public String getNetTypeName();

    public int getScreenWidth();

    public void startService();

    public int getNetworkType();

    public String getMcc();

    public String getLac();

    public String getUid();

    public String getMnc();

    public String getPlatform();

    public String getFullVersion();

    public String getAndroidId();

    public String getTimeZoneId();

    public String getImei();

    public String getModel();

    public String getLocale();

    public String getOsVersion();

    /**
     * ProviderReceiver compares this with the pid extra of sync_status and sync_process broadcasts
     * and skips those carrying this pid.
     */
    public int getPid();

    public int getBuildVersion();

    public void stopService();

    public String getBuildNumber();

    public int getPaperId();

    public String getCellId();

    public int getIndependentVersion();

    public String getAppVersion();

    public long getChannel();

    public String getFingerprint();

    public int getScreenHeight();

    public String getSource();

    public int getScreenDensity();

    public void clearCache();

    public String getClientKey();

    public String getUserAgent();

    public String getSmsCenter();

    public boolean isForeground();

    public String getCurrentActivityName();

    public EnumUtil.WallpaperType getWallpaperType();

    public void enforceNotOnUIThread();

    public void setActive(boolean active);

    public void setWallpaperChanged(boolean wallpaperChanged);

    public void setExternalActivityOpening(boolean externalActivityOpening);

    public void setLockScreenShowing(boolean lockScreenShowing);

    public void setShareClicked(boolean shareClicked);

    /**
     * True while alert dialogs must wait instead of showing.
     */
    public boolean isAlertSuspended();

    /**
     * Told when a button that the alert marks for reporting is clicked.
     */
    public void onFlaggedAlertClick();

}
