/*
 * Runs when an APK download task finishes. It reads the package from the downloaded archive, saves
 * the app icon as the task's thumbnail and logs a download-end event. It then installs the APK, or
 * launches the app instead when an equal or newer copy is already installed. The path and the
 * analytics action and id come from the constructor and are only read in onFinish.
 */
package com.fenrovel.component.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.IntentUtils;

import java.io.IOException;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PackageUtil;
import app.util.StringUtils;

public class ApkInstallCallback extends AbstractTaskCallback {
    private String apkPath;
    private String uaAction;
    private String uaId;
    private Logger logger = LoggerFactory.getLogger(ApkInstallCallback.class);

    @Override
    public void onFinish(Object obj) {
        // The finish object must be a DownloadTaskHandler, because its record receives the
        // thumbnail path.
        DownloadTaskHandler taskHandler = (DownloadTaskHandler) obj;
        // Any path not recognised as an APK is ignored entirely, with no analytics event.
        if (FilePaths.isApkFile(this.apkPath)) {
            Context context = ProviderFactory.getContext();
            boolean isApkInstalled = false;
            String packageName;
            PackageManager pagerManager = ProviderFactory.getContext().getPackageManager();
            PackageInfo packageInfo = pagerManager.getPackageArchiveInfo(this.apkPath, 1);
            String packageName2 = null;
            // An unreadable archive gives null here. The package name then stays null, the
            // thumbnail step is skipped, and installation is still attempted.
            if (packageInfo != null) {
                packageName = packageInfo.applicationInfo.packageName;
                byte[] bytes = BitmapLoader.drawableToBytes(packageInfo.applicationInfo.loadIcon(pagerManager));
                // The stored path is relative: the download directory name plus
                // thumbnail/<package>.png. resolvePath gives the absolute file written below.
                String str = new StringBuilder(String.valueOf(FilePaths.getDownloadDirName())).append("thumbnail/").append(packageName).append(".png").toString();
                String fullPath = FilePaths.resolvePath(str);
                try {
                    FileUtils.writeBytes(bytes, fullPath);
                    DownloadRecord downloadCallback = taskHandler.getRecord();
                    downloadCallback.getThumbnail().setPath(str);
                    ProviderFactory.getDatabaseProvider().getDbStats().updateEntity(downloadCallback);
                } catch (IOException e) {
                    // A failed icon write is only logged, and install handling continues.
                    this.logger.error(e);
                }
                packageName2 = packageName;
            }
            UaTracker.log(UaEvent.apk_download_end, UaTracker.creatUaMap().append("ua_action", this.uaAction).append("id", this.uaId));
            this.logger.debug("[onFinish()] [packageName:{}]", packageName2);
            boolean isReinstall = false;
            if (!StringUtils.isEmpty(packageName2)) {
                isApkInstalled = PackageUtil.isAppInstalled(context, packageName2);
                this.logger.debug("[onFinish()] [isAppInstall:{}]", Boolean.valueOf(isApkInstalled));
                if (isApkInstalled) {
                    int installVersionCode = DeviceStateUtil.getInstalledVersionCode(context, packageName2);
                    int fileVersionCode = packageInfo.versionCode;
                    this.logger.debug("[onFinish()] [installVersionCode:{}] [fileVersionCode:{}]", Integer.valueOf(installVersionCode), Integer.valueOf(fileVersionCode));
                    // True here means skip the install. For example, installed 7 and file 7
                    // launches the app; installed 5 and file 7 installs; an installed code of -1
                    // also launches.
                    if (installVersionCode == -1 || fileVersionCode <= installVersionCode) {
                        isReinstall = true;
                    } else {
                        isReinstall = false;
                    }
                }
            }
            // Installs when the package is not installed, its name is unknown, or the installed
            // copy is older than the file.
            if (!isApkInstalled || !isReinstall) {
                DownloadUtils.installApk(this.apkPath, packageName2, this.uaAction, this.uaId);
                UaTracker.log(UaEvent.apk_download_install, UaTracker.creatUaMap().append("ua_action", this.uaAction).append("id", this.uaId));
            } else {
                IntentUtils.startActivityAnywhere(pagerManager.getLaunchIntentForPackage(packageName2));
            }
        }
    }

    public ApkInstallCallback(String apkPath, String uaAction, String uaId) {
        this.apkPath = apkPath;
        this.uaAction = uaAction;
        this.uaId = uaId;
    }
}
