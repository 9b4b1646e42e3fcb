/*
 * Turns a notification's asset file name into a tap action that installs a bundled apk.
 * createPendingIntent wraps an InstallApkInAssetsTask in a service PendingIntent, or returns null
 * when there is no name. The task logs the click and copies the asset to its resolved path when no
 * file is there yet. It then starts an ACTION_VIEW intent for that file with the apk MIME type.
 * InstallApkInAssetsTaskFactory rebuilds the task from the two strings getTaskData writes.
 */
package com.fenrovel.component.notification.provider.scheme;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PendingIntentProvider;
import app.util.StringUtils;

import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 通过url， 到assets 对应目录下去安装对应的apk
 * 
 */
public final class InstallApkInAssetsScheme
        implements 
            PendingIntentProvider {

    private String apkFileName;

    private String id;

    public InstallApkInAssetsScheme(String apkFileName, String id) {
        this.apkFileName = apkFileName;
        this.id = id;
    }

    @Override
    public final PendingIntent createPendingIntent(Context context) {
        final PendingIntent result;
        if (this.apkFileName != null) {
            Intent intent = ProviderFactory.getTaskServiceProvider()
                    .createTaskIntent(
                            context,
                            new InstallApkInAssetsTask(this.apkFileName, this.id));
            // The request code is the id parsed as an int with a fallback of 0.
            // FLAG_CANCEL_CURRENT replaces an existing matching PendingIntent.
            result = PendingIntent.getService(
                    context,
                    StringUtils.parseIntOrDefault(this.id, 0),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            result = null;
        }
        return result;
    }

    private static class InstallApkInAssetsTask
            extends
                AbstractSelrorixTask {

        /**
         * MIME type of an Android package, set on the ACTION_VIEW intent so the system installer
         * handles it.
         */
        private static final String ACTION_TYPE = "application/vnd.android.package-archive";

        private static Logger log = LoggerFactory
                .getLogger(InstallApkInAssetsTask.class);

        private String apkFileName;

        private String id;

        public InstallApkInAssetsTask(String apkFileName, String id) {
            this.apkFileName = apkFileName;
            this.id = id;
        }

        @Override
        public void run(Context context) {
            IUaMap ua = UaTracker.creatUaMap().append("id", id);
            UaTracker.log(UaEvent.click_notification, ua);
            // The same name serves as the asset path and, resolved through FilePaths, as the
            // destination file.
            String appPath = FilePaths.resolvePath(apkFileName);
            File apk = new File(appPath);
            boolean copied = true;
            // An existing file at the destination is used as it is and is never copied again.
            if (!apk.exists()) {
                try {
                    log.info("[InstallApkInAssetsScheme] " + appPath
                            + " not exists, need to copy from Assets");
                    InputStream is = FileLoader.openAssetStream(apkFileName);
                    FileUtils.copyStreamToFile(is, appPath);
                    is.close();
                    log.info("[InstallApkInAssetsScheme] copy sucessfully");
                } catch (IOException e) {
                    log.warn(
                            "[InstallApkInAssetsScheme] copy failed", e);
                    // A failed copy skips the install intent entirely and ends with only an error
                    // log.
                    copied = false;
                }
            }

            if (copied) {
                apk = new File(appPath);
                final Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent
                        .setDataAndType(Uri.fromFile(apk), ACTION_TYPE);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setPackage(context.getPackageName());
                IntentUtils.startActivityAnywhere(installIntent);
            } else {
                log.error("[InstallApkInAssetsScheme] apk not found");
            }
        }

        @Override
        public Bundle getTaskData() {
            Bundle bundle = new Bundle();
            bundle.putString("apkFileName", apkFileName);
            bundle.putString("id", id);
            return bundle;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {

            return SelrorixTaskType.InstallApkInAssetsTask;
        }
    }

    public static final class InstallApkInAssetsTaskFactory
            extends AbstractTaskAdapter2 {

        @Override
        public final ISelrorixTask createTask(final Bundle taskDate) {
            InstallApkInAssetsTask task = null;
            if (taskDate != null) {
                // Values are read with get and cast to String. The keys must match those
                // getTaskData writes, and a null Bundle yields a null task.
                String apkFileName = (String) taskDate.get("apkFileName");
                String id = (String) taskDate.get("id");
                task = new InstallApkInAssetsTask(apkFileName, id);
            }
            return task;
        }

    }
}
