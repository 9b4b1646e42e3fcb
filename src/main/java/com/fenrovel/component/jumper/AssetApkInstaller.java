/*
 * Installs an APK that ships inside the app's assets. It resolves the given relative path to a
 * local file and copies the asset there when that file is missing. It then sends a
 * package-installer view intent that is limited to this app's own package. Copy failures and all
 * other exceptions are only logged, so the caller gets no success or failure signal.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.planting.utils.IntentUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class AssetApkInstaller {

    private static Logger log;

    /**
     * An empty or null path does nothing. A file already present at the resolved location is
     * reused as it is and is not compared with the asset.
     */
    public static void installBundledApk(Context context, String path) {
        try {
            if (!StringUtils.isEmpty(path)) {
                String apkpath = FilePaths.resolvePath(path);
                File file = new File(apkpath);

                // Becomes false only when the copy throws IOException. In that case no intent is
                // sent and an error is logged instead.
                boolean apkReady = true;
                if (!file.exists()) {
                    try {
                        log.info("[InstallApkInAssetsScheme] " + apkpath + " not exists, need to copy from Assets");
                        // The asset is opened by the unresolved relative path, while the copy is
                        // written to the resolved absolute path.
                        InputStream in = FileLoader.openAssetStream(path);
                        FileUtils.copyStreamToFile(in, apkpath);
                        in.close();
                        log.info("[InstallApkInAssetsScheme] copy sucessfully");

                    } catch (IOException e) {
                        apkReady = false;
                        log.warn("[InstallApkInAssetsScheme] copy failed", e);
                    }
                }

                if (apkReady) {
                    File apkfile = new File(apkpath);
                    // install apk
                    final Intent intent =
                            new Intent(Intent.ACTION_VIEW)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .setDataAndType(Uri.fromFile(apkfile),
                                            "application/vnd.android.package-archive")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(context.getPackageName());
                    // Because setPackage uses the app's own package name, only a component inside
                    // this app can receive the install intent.
                    IntentUtils.startActivityAnywhere(intent);
                } else {
                    log.error("[InstallApkInAssetsScheme] apk not found");
                }

            }
        } catch (Exception ex) {
            log.warn("", ex);
        }
    }

    static {
        // Runs when the class loads, so log is set before any static method can use it.
        log = LoggerFactory.getLogger(AssetApkInstaller.class);
    }
}
