/*
 * Builds the tap action for a notification that offers an app download. createPendingIntent opens
 * the app through OpenAppScheme when the package is already installed, and otherwise wraps a
 * DownloadApkTask in a service PendingIntent. When the task runs, it tags the url, logs the click
 * and saves a stats entry. If the database has no record under the url's host-and-path hash, it
 * then queues a download. That download's InstallCompleteCallback either launches the installed
 * app or installs the apk, and then deletes the record. DownloadApkTaskFactory rebuilds the task
 * from the url and id that getTaskData stores.
 */
package com.fenrovel.component.notification.provider.scheme;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.Md5Util;
import app.util.PackageUtil;
import app.util.PendingIntentProvider;
import app.util.StringUtils;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.StatsReporter;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

@SuppressLint("NewApi")
public class DownloadApkScheme
        implements 
            PendingIntentProvider {
    private static Logger log = LoggerFactory
            .getLogger(DownloadApkScheme.class);

    /**
     * Set once by the constructor. A null packageName skips the installed check, so the download
     * path is always taken.
     */
    private String url;
    private String packageName;
    private String id;

    public DownloadApkScheme(String url, String packageName, String id) {
        this.url = url;
        this.packageName = packageName;
        this.id = id;
    }

    @Override
    public final PendingIntent createPendingIntent(final Context context) {
        final PendingIntent result;
        boolean isInstall = false;
        if (this.packageName != null) {
            // 检查是否已安装
            PackageManager pm = context
                    .getPackageManager();
            @SuppressWarnings("deprecation")
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    final PackageInfo packageInfo = packages
                            .get(i);

                    // 该应用已被安装
                    if (this.packageName.equals(packageInfo.packageName)) {
                        isInstall = true;
                        break;
                    }
                }
            }
        }

        if (isInstall) {
            log.info("[DownloadApkTask]  pkname has Installed, pkn : "
                    + packageName);
            // When the package is installed, the tap opens that app instead of downloading, using
            // the same id for the request code.
            result = new OpenAppScheme(packageName, id)
                    .createPendingIntent(context);
        } else {

            Intent intent = ProviderFactory.getTaskServiceProvider()
                    .createTaskIntent(
                            context,
                            new DownloadApkTask(this.url, this.id));
            // The request code is the id parsed as an int, or 0 when it is not numeric. For
            // example, "42" gives 42, while "abc" and "xyz" both give 0. FLAG_CANCEL_CURRENT
            // cancels an existing matching PendingIntent before this one is created.
            result = PendingIntent.getService(
                    context,
                    StringUtils.parseIntOrDefault(this.id, 0),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return result;
    }
    
    /**
     * 根据url创建固定格式的key:host+path.
     */
    public static String hashKeyFromUrl3(String url) {
        // Only host and path feed the MD5, so query parameters do not change the key. A url with
        // host h and path /a.apk gives key "h/a.apk" with or without ?push=0.
        String key = getUrlKey3(url);
        String result = Md5Util.md5(key);
        log.debug("[hashKeyFromUrl()] [url:{}] [key:{}] [result:{}]", url, key, result);
        
        return result;
    }
    
    /**
     * 根据url创建固定格式的key:host+path，主要针对本地下载模块包含运营参数的情况.
     */
    private static String getUrlKey3(String url) {
        String result = null;
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            String path = uri.getPath();
            // String.valueOf turns a null host into the text "null", so a url without a host, such
            // as "/a.apk", gives key "null/a.apk".
            result = new StringBuilder(String.valueOf(host)).append(path).toString();
        } catch (URISyntaxException e) {
            // A malformed url is logged and the method returns null.
            log.info("[getUrlKey(.)]", e);
        }
        
        return result;
    }

    /**
     * Runs when the notification is tapped. Its url and id travel through getTaskData and
     * DownloadApkTaskFactory when the task service recreates it.
     */
    private static class DownloadApkTask
            extends
                AbstractSelrorixTask {
        private static Logger log = LoggerFactory
                .getLogger(DownloadApkTask.class);

        private String url;

        private String id;

        public DownloadApkTask(String url, String id) {
            this.url = url;
            this.id = id;
        }

        /**
         * A push parameter is added only when absent, and sv and az are always appended with '&'.
         * For example, "h/x.apk" becomes "h/x.apk?push=0&sv=V&az=P", and "h/x.apk?a=1" becomes
         * "h/x.apk?a=1&push=0&sv=V&az=P". A '?' at index 0 counts as absent.
         */
        private String appendParameter(String url) {
            StringBuilder query = new StringBuilder(url);
            if (!url.contains("push=")) {
                if (url.indexOf("?") > 0) {
                    query.append("&push=").append(0);
                } else {
                    query.append("?push=").append(0);
                }
            }

            query.append("&sv=").append(ProviderFactory.getStatusProvider().getAppVersion()).append("&az=").append(ProviderFactory.getStatusProvider().getProductName());

            return query.toString();
        }

        @Override
        public void run(final Context context) {
            try {
                // The tagged url replaces the field, so getTaskData after run returns the tagged
                // form.
                url = this.appendParameter(url);
                //开始下载
                IUaMap ua = UaTracker.creatUaMap().append("id", id);
                UaTracker.log(UaEvent.click_notification, ua);

                StatsReporter reporter = ProviderFactory.getUiProvider()
                        .getStatsReporter();
                // The file name comes from the tagged url. The stats entry, the download id and
                // the reportError key all use the url's path.
                String realFileName = DownloadUtils.getRealFileName3(url);
                DownloadOptions options = new DownloadOptions();
                URI uri = new URI(url);
                reporter.saveTask(
                        uri.getPath(),
                        url,
                        FilePaths.getDownloadPath(realFileName));
                options.setId(uri.getPath());
                options.setUrl(url);
                options.setSavePath(FilePaths.getDownloadPath(realFileName));
                options.setPriority(EnumUtil.DownloadPriority.middle);
                options.setDownloadType(EnumUtil.DownloadType.apk);
                options.setName(realFileName);
                log.info("[download(..)] [url:{}]", url);
                
                //检查缓存是否已有该key存在
                DownloadRecord temp = ProviderFactory.getDatabaseProvider().getDbStats()
                    .queryEntity(DownloadApkScheme.hashKeyFromUrl3(url));
                if (null == temp) {//本地没有该下载任务
                    // Builds a fresh record carrying the same hash the lookup used, the download
                    // path, the source "notification" and the notification id.
                    final DownloadRecord callback = new DownloadRecord();
                    callback.setName(realFileName);
                    callback.setTime(String.valueOf(System
                            .currentTimeMillis()));
                    callback.setType("app");
                    callback.setStatus("1");
                    callback.getFileInfo().setPath(
                            FilePaths.getDownloadPath(realFileName));
                    callback.setDownloadFlag("0");
                    callback.setHash(DownloadApkScheme.hashKeyFromUrl3(url));
                    callback.setSource("notification");
                    callback.setId(id);
                    // The total length is filled in on another thread while the record is attached
                    // to the options right away. The download provider may see the record before
                    // that length is set.
                    TaskRunner.getInstance().execute(new Runnable() {

                         @Override
                         public void run() {
                             try {
                                 callback.setTotalLength(String
                                         .valueOf(DownloadUtils
                                                 .queryContentLength(url)));
                             } catch (IOException e) {
                                 log.info(
                                         "[download(..)] [back thread query length throw IOException] [{}]",
                                         e);
                             }
                         }
                     });
                    options.setRecord(callback);
                    String localPath = FilePaths.resolvePath(FilePaths.getDownloadPath(realFileName));
                    log.debug("[download(..)] [localPath:{}]", localPath);
                    DownloadTaskHandler handler = ProviderFactory.getDownloadProvider().addTask(options);
                    // If the provider reports the task already finished and the file is on disk,
                    // only reportError runs. Otherwise the install callback is attached before
                    // start, so it is in place when the download completes, and a start event is
                    // logged.
                    if (handler.isFinished() && FileUtils.fileExists(localPath)) {
                        reporter.reportError(uri.getPath());
                    } else {
                        String savePath = FilePaths.resolvePath(FilePaths.getDownloadPath(realFileName));
                        handler.addCallback(new InstallCompleteCallback(savePath, "notification", id));
                        handler.start();
                        UaTracker
                                .log(
                                        UaEvent.apk_download_start,
                                        UaTracker
                                                .creatUaMap()
                                                .append("ua_action",
                                                        "notification")
                                                .append(
                                                        "id",
                                                        id));
                    }
                }
            } catch (Exception ex) {
                log.warn("[DownloadApkTask] exception",
                        ex);
            }
        }

        @Override
        public Bundle getTaskData() {
            Bundle bundle = new Bundle();
            // The keys "url" and "id" must match those DownloadApkTaskFactory reads.
            bundle.putString("url", url);
            bundle.putString("id", id);
            return bundle;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {

            return SelrorixTaskType.DownloadApkTask;
        }
    }

    public static final class DownloadApkTaskFactory
            extends AbstractTaskAdapter2 {

        @Override
        public final ISelrorixTask createTask(final Bundle taskDate) {
            // A null Bundle yields a null task.
            DownloadApkTask task = null;
            if (taskDate != null) {
                String url = taskDate.getString("url");
                String id = taskDate.getString("id");
                task = new DownloadApkTask(url, id);
            }
            return task;
        }

    }

    /**
     * Invoked when the download ends, with the DownloadTaskHandler as obj. It decides between
     * launching the installed app and installing the apk, then deletes the database record.
     */
    static final class InstallCompleteCallback
            extends AbstractTaskCallback {

        private String apkPath;
        private String uaAction;
        private String id;

        InstallCompleteCallback(
                final String apkPath,
                final String uaAction,
                final String id) {
            this.apkPath = apkPath;
            this.uaAction = uaAction;
            this.id = id;
        }
        
        @SuppressWarnings("unused")
        @Override
        public final void onFinish(final Object obj) {
            final DownloadTaskHandler taskHandler = (DownloadTaskHandler) obj;


            log.info("[onFinish(.)] [absolutPath:{}]",
                    this.apkPath);
            // 判断目标文件是否为apk
            if (!FilePaths.isApkFile(this.apkPath)) {
                return;
            }

            // 获取app包名
            PackageManager pm = ProviderFactory.getContext()
                    .getPackageManager();
            // The package name comes from the archive itself. When the archive cannot be parsed,
            // info is null and packageName stays null, which leads to the install branch.
            PackageInfo info = pm.getPackageArchiveInfo(
                    this.apkPath,
                    PackageManager.GET_ACTIVITIES);
            String packageName = null;

            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;
            }
            UaTracker.log(UaEvent.apk_download_end, UaTracker.creatUaMap().append("ua_action", this.uaAction).append("id", id));
            // 只有拥有相同包名且版本高于当前安装版本的程序才进行安装，否则打开
            Context context = ProviderFactory.getContext();

            boolean shouldNotInstall = false;
            boolean isAppInstall = false;
            log.debug("[onFinish()] [packageName:{}]", packageName);
            if (!StringUtils.isEmpty(packageName)) {
                // 获取应用是否安装,已安装时获取应用的版本号
                isAppInstall = PackageUtil.isAppInstalled(context,
                        packageName);
                log.debug("[onFinish()] [isAppInstall:{}]",
                        isAppInstall);
                if (isAppInstall) {
                    int installVersionCode = DeviceStateUtil
                            .getInstalledVersionCode(context,
                                    packageName);
                    int fileVersionCode = info.versionCode;
                    log
                            .debug("[onFinish()] [installVersionCode:{}] [fileVersionCode:{}]",
                                    installVersionCode,
                                    fileVersionCode);
                    // Installed version 5 with file version 5 means launch. Installed 5 with file
                    // 6 means install. An installed version of -1 also means launch. Only a
                    // strictly newer file triggers installation of an installed package.
                    if (installVersionCode == -1 || fileVersionCode <= installVersionCode) {
                        // 安装版本比下载文件的版本高才不再安装
                        shouldNotInstall = true;
                    }
                }
            }

            // Launch happens only for an installed package that does not need an update. An
            // unparsed archive or a package that is not installed falls through to installApk.
            if (isAppInstall && shouldNotInstall) {
                // 本地已存在相同软件且版本高于当前apk
                final Intent launchIntent = pm
                        .getLaunchIntentForPackage(packageName);
                IntentUtils.startActivityAnywhere(launchIntent);
            } else {
                // 安装
                Context ctx = ProviderFactory.getContext();
                DownloadUtils.installApk(
                        this.apkPath,
                        packageName,
                        uaAction,
                        id);
                UaTracker.log(UaEvent.apk_download_install, UaTracker.creatUaMap().append("ua_action", this.uaAction).append("id", id));

            }

            // 延迟更新数据库
            final String pkn = packageName;
            // The record is looked up by the handler's record id, updated with type and package
            // name, and then deleted on a TaskRunner thread, so this callback does not wait on the
            // database.
            TaskRunner.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    DownloadRecord callback = ProviderFactory
                            .getDatabaseProvider().getDbStats()
                            .findEntity(taskHandler.getRecord().getId());
                    if (callback != null) {
                        callback.setType("app");
                        callback.setPackageName(pkn);
                        ProviderFactory.getDatabaseProvider()
                                .getDbStats().deleteEntity(callback);
                    }
                }
            });

        }

    }
}
