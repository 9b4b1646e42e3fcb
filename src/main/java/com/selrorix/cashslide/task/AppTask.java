/*
 * Represents one "app" cash-slide entry and drives it through download, install, launch and a
 * usage check before it asks its base to commit the reward. execute and resolveState both decide
 * the stage the same way: an installed package wins, then an APK already on disk, then a live
 * download handler found through taskId, and otherwise a fresh download. Download progress and
 * outcomes come back through an AbstractTaskCallback that updates the cached state and progress
 * and notifies the optional CashSlideViewListener. Installation hands off to the system installer
 * and waits on a package-install listener, which then opens the app and starts a ForegroundMonitor
 * watch whose positive result triggers commit.
 */
package com.selrorix.cashslide.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.phone.util.AppWatch;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.ForegroundMonitor;
import com.fenrovel.common.phone.util.ResultCallback;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.cashslide.ui.CashSlideModule;
import com.selrorix.cashslide.ui.CashSlideViewListener;
import com.selrorix.cashslide.ui.PackageInstallListener;
import com.selrorix.cashslide.util.CashSlideDataUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.Md5Util;

public class AppTask extends BaseTask {
    Logger log2 = LoggerFactory.getLogger(AppTask.class);
    /**
     * Key for the download record in the stats table; the constructor computes it from the built
     * URL, and since hashUrl ignores the query, the push, paperid, sv and az parameters that
     * buildUrl appends do not change it.
     */
    private String urlHash;

    // Hash of host + path, so query parameters do not affect the lookup
    private static String hashUrl(String url) {
        String urlHash=null;
        try {
            URI uri2 = new URI(url);
            String host = uri2.getHost();
            String path = uri2.getPath();
            // For example, host "cdn" and path "/a.apk" are hashed as the string "cdn/a.apk",
            // whatever query follows.
            urlHash = Md5Util.md5(host + path);
        } catch (URISyntaxException e) {
        }
        // Stays null when the URL cannot be parsed, and getDownloadDbData then queries the record
        // table with that null key.
        return urlHash;
    }

    public final void setListener(CashSlideViewListener listener) {
        this.listener = listener;
    }

    /**
     * Optional UI callback; every use checks it for null, so a task with no listener still
     * downloads and installs.
     */
    CashSlideViewListener listener;

    public enum TaskState {
        invalid, install, download, downloading, downloadPaused, registration
    }

    /**
     * Cached stage read by getState; only initState, setState and the download callbacks change
     * it, while execute works from its own freshly resolved value.
     */
    private TaskState state = TaskState.invalid;

    public final TaskState getState() {
        return state;
    }

    public final int getProgress() {
        return progress;
    }

    /**
     * Last percent taken from the download handler, written by handleRun and by resolveState when
     * it finds a handler.
     */
    int progress = 0;

    public AppTask(CashSlideData data) {
        super(data);
        Map<String, String> params = data.getParameters();
        String apkUrl = params.get("apkUrl");
        // The parameters map must hold a non-null apkUrl, since buildUrl wraps it in a
        // StringBuilder.
        String url = this.buildUrl(apkUrl);
        urlHash = hashUrl(url);
        log2.debug("new AppTask mUrlHash={},apkUrl={}", urlHash, apkUrl);
    }

    private void setState(TaskState state) {
        log2.debug("setTaskState[state={}]", state);
        this.state = state;
    }

    public final void initState(Context context) {
        Map<String, String> params = getTaskData().getParameters();
        String apkFileName = params.get("apkFileName");
        String fullPath = CashSlideDataUtil.getApkFullPath(apkFileName);
        String pkgName = params.get("packageName");
        log2.debug("initTaskState mState0={}", state);
        // Assigns the field directly rather than through setState, so the refresh also updates
        // progress as a side effect of resolveState.
        state = resolveState(context, fullPath, pkgName);
        log2.debug("initTaskState mState={}", state);
    }

    public final void execute(final Context context) {
        CashSlideData item = getTaskData();
        Map<String, String> params = item.getParameters();
        String apkUrl = params.get("apkUrl");
        String apkFileName = params.get("apkFileName");
        String pkgName = params.get("packageName");
        String title = item.getName();
        final String relativePath = CashSlideDataUtil.identity(apkFileName);
        final String fullPath = CashSlideDataUtil.getApkFullPath(apkFileName);
        String apkIcon = params.get("apkIcon");
        // Resolved again on every call, so a package installed or an APK deleted since the last
        // initState is seen here.
        TaskState taskState = resolveState(context, fullPath, pkgName);
        String url;
        // Only registration, install and download do anything; a download that is already running
        // or paused, or an invalid state, makes execute do nothing.
        switch (taskState) {
        case registration:
            this.openApp(context, pkgName);
            break;
        case install:
            this.installApk(context, fullPath);
            break;
        case download:
            url = buildUrl(apkUrl);
            log2.debug(
                    "downloadAPK url={},fullPath={},relativePath={},apkIconUrl={},pkgName={}",
                    url, fullPath, relativePath, apkIcon, pkgName);
            this.trackEvent(UaEvent.task_app_download);
            // A new id per download start; getDownloadTask and resolveState look the handler up by
            // this value, and it is cleared when the download fails.
            this.taskId = String.valueOf(System.currentTimeMillis());
            DownloadOptions option = new DownloadOptions();
            option.setId(this.taskId);
            option.setSavePath(fullPath);
            option.setUrl(url);
            option.setDownloadType(EnumUtil.DownloadType.apk);
            option.setPriority(EnumUtil.DownloadPriority.low);
            // Reuses a stored record with the same urlHash when there is one, so a repeated
            // download of the same file keeps the earlier record.
            final DownloadRecord callback = this.getDownloadDbData(title,
                    this.taskId, relativePath, url);
            DownloadOptions option2 = new DownloadOptions();
            String thumbPath = FilePaths.resolvePath("download/thumbnail/"
                    + pkgName + ".png");
            // The package name comes from the task parameters, so the thumbnail is fetched only
            // when the resolved path stays under the thumbnail folder; a name that climbs out of
            // it skips the icon but not the APK.
            if (isInsideFolder(thumbPath,
                    FilePaths.resolvePath("download/thumbnail/"))) {
                callback.getThumbnail().setPath(thumbPath);
                callback.getThumbnail().setUrl(apkIcon);
                option2.setId(String.valueOf(System.currentTimeMillis()));
                option2.setDownloadType(EnumUtil.DownloadType.thumbnail);
                option2.setSavePath(thumbPath);
                option2.setUrl(apkIcon);
                option2.setPriority(EnumUtil.DownloadPriority.highest);
                log2.debug("[downloadAPK()] [path:{}] [url:{}]", thumbPath,
                        apkIcon);
                final DownloadOptions option3 = option2;
                // The icon download runs on TaskRunner with highest priority and is independent of
                // the APK download below.
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public final void run() {
                        ProviderFactory.getNewDownloadProvider()
                                .findAdByTask(option3)
                                .start();
                    }
                });
            } else {
                log2.debug("[downloadAPK()] thumbnail path outside folder [path:{}]",
                        thumbPath);
            }
            // Asks the server for the file size off the calling thread and stores the record with
            // it; on an IOException this insert is skipped and the size stays unset.
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    String contentLength;
                    try {
                        contentLength = String.valueOf(DownloadUtils
                                .queryContentLength(url));
                        callback.setTotalLength(contentLength);
                        ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(callback);
                    } catch (IOException e1) {
                        // the size stays unknown
                    }
                }
            });
            // The record is attached before addTask so the download handler carries it, and
            // onFinish reads it back from the handler.
            option.setRecord(callback);
            DownloadTaskHandler taskHandler = ProviderFactory.getDownloadProvider()
                    .addTask(option);
            // Reports back to this task: finish leads to install, each run step updates progress,
            // and an exception marks the download paused.
            AbstractTaskCallback callback2 = new AbstractTaskCallback() {
                @Override
                public final void onFinish(Object result) {
                    log2.debug("downloadAPK onFinish");
                    AppTask.this.trackEvent(UaEvent.task_app_download_finish);
                    String pkgName = null;
                    // Reads the package name from the downloaded archive itself; if the file
                    // cannot be parsed, packageInfo2 is null and the record is saved with a null
                    // package name.
                    PackageInfo packageInfo2 = context.getPackageManager()
                            .getPackageArchiveInfo(fullPath,
                                    PackageManager.GET_ACTIVITIES);
                    if (packageInfo2 != null) {
                        pkgName = packageInfo2.applicationInfo.packageName;
                        log2.debug("getPackageName pkgName=" + pkgName);
                    }
                    DownloadRecord data = ((DownloadTaskHandler) result)
                            .getRecord();
                    data.setType("app");
                    data.setPackageName(pkgName);
                    ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(data);
                    // Set before installApk so that a UI reading getState while the installer is
                    // open sees install rather than downloading.
                    setState(TaskState.install);
                    if (listener != null)
                        listener.onClose();
                    installApk(context, fullPath);
                    log2.debug("downloadAPK onFinish[end]");
                }

                @Override
                public final void handleRun(DownloadTaskHandler taskHandler) {
                    DownloadTaskHandler handler = taskHandler;
                    // The percent is copied into the shared field so that getProgress and the next
                    // resolveState agree with what the listener was shown.
                    AppTask.this.progress = handler.getPercent();
                    if (listener != null) {
                        listener.onProgress(AppTask.this.progress);
                    }
                }

                @Override
                public final void handleException(DownloadTaskHandler handler,
                        TaskException e) {
                    // Clearing the id makes getDownloadTask return null, so a later resolveState
                    // gives download again (or install if the file exists), and resume finds no
                    // handler to restart.
                    AppTask.this.taskId = null;
                    AppTask.this.setState(TaskState.downloadPaused);
                    if (listener != null) {
                        listener.onClose();
                    }
                    log2.debug("onException");
                }
            };
            // A handler that is already finished skips the start and goes straight to onFinish on
            // this thread, so the listener gets no onOpen in that case.
            if (taskHandler.isFinished()) {
                log2.debug("downloadAPK isFinished=true?");
                callback2.onFinish(taskHandler);
            } else {
                // State is set before start so progress callbacks arriving at once find the task
                // already in downloading.
                this.setState(TaskState.downloading);
                taskHandler.addCallback(callback2);
                taskHandler.start();
                if (this.listener != null) {
                    this.listener.onOpen();
                }
            }
            break;
        }
    }

    public final void resume() {
        log2.debug("continueDownload");
        DownloadTaskHandler taskHandler = getDownloadTask();
        // Refreshes state first so the check below sees the handler's real running flag rather
        // than a stale value.
        initState(ProviderFactory.getContext());
        // Restarts only a paused handler; a task with no taskId, or one that is running, installed
        // or on disk, is left alone.
        if ((taskHandler != null) && (this.state == TaskState.downloadPaused)) {
            log2.debug("docontinueDownload");
            taskHandler.start();
            this.setState(TaskState.downloading);
        }
    }

    public final void pause() {
        log2.debug("pauseDownload ");
        DownloadTaskHandler taskHandler = getDownloadTask();
        // As in resume, the refresh keeps a pause request from stopping a handler that is not
        // running.
        initState(ProviderFactory.getContext());
        if ((taskHandler != null) && (this.state == TaskState.downloading)) {
            log2.debug("dopauseDownload");
            taskHandler.dispatchStop();
            this.setState(TaskState.downloadPaused);
        }
    }

    private TaskState resolveState(Context context, String fullPath,
            String pkgName) {
        TaskState state;
        // Scans every installed package with flags 0; the match ignores case, and a null pkgName
        // never matches, so such a task falls through to the file check.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        boolean exit = false;
        for (int i = 0; i < packages.size(); i++) {
            String tmp = packages.get(i).packageName;
            if (tmp.equalsIgnoreCase(pkgName)) {
                exit = true;
                break;
            }
        }
        if (exit) {
            state = TaskState.registration;
        } else {
            // An APK at the expected path moves the task to install even if no download record or
            // handler exists.
            boolean fileExists = FileUtils.fileExists(fullPath);
            log2.debug("isAPKExited fullPath={},fileExit={}", fullPath,
                    fileExists);
            if (fileExists) {
                state = TaskState.install;
            } else {
                // With a null taskId there is no handler, so a new task object, or one whose
                // download failed, always resolves to download here.
                DownloadTaskHandler taskHandler = getDownloadTask();
                if (taskHandler != null) {
                    progress = taskHandler.getPercent();
                    if (taskHandler.isRunning()) {
                        state = TaskState.downloading;
                        log2.debug("getDownloadState[downloading]");
                    } else {
                        state = TaskState.downloadPaused;
                        log2.debug("getDownloadState[downloadPaused]");
                    }
                } else {
                    state = TaskState.download;
                    log2.debug("getDownloadState[download]");
                }
            }
        }
        return state;
    }

    private void trackEvent(UaEvent eventId) {
        CashSlideData data = getTaskData();
        log2.debug("[task_ua]uaTaskApp event={} id={}", eventId,
                data.getId());
        IUaMap map = UaTracker.creatUaMap();
        map.append("id", data.getId());
        UaTracker.log(eventId, map);
    }

    private DownloadRecord getDownloadDbData(String appName,
            String instanceId, String relativePath, String url) {
        // The stats table is keyed by urlHash, so tasks whose APK URLs share host and path share
        // one record.
        DownloadRecord result = ProviderFactory.getDatabaseProvider().getDbStats()
                .queryEntity(urlHash);
        log2.debug("getDownloadDbData url={},data={},mUrlHash={}", url,
                result, urlHash);
        // A new record starts with status "1", percent "0", type "app" and source "cashslide"; a
        // stored record is returned as it is, keeping its own name and task id.
        if (result == null) {
            log2.debug("getDownloadDbData[new data]");
            result = new DownloadRecord();
            result.setName(appName);
            result.setTaskId(instanceId);
            result.setType("app");
            result.setStatus("1");
            result.getFileInfo().setPath(relativePath);
            result.setPercent("0");
            result.setHash(urlHash);
            result.setSourceId(getTaskData().getId());
            result.setSource("cashslide");
        }
        return result;
    }

    private DownloadTaskHandler getDownloadTask() {
        DownloadTaskHandler task = null;
        // No lookup is made until execute has started a download and assigned taskId.
        if (taskId != null) {
            task = ProviderFactory.getDownloadProvider().getStateById(
                    taskId);
        }
        return task;
    }

    /**
     * Package-private so the download callback can clear it through AppTask.this.
     */
    String taskId = null;

    private static boolean isInsideFolder(String path, String base) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." and links, and the trailing separator means the base
            // folder itself, or a sibling such as "thumbnail2", does not count as inside.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String buildUrl(String apkUrl) {
        StringBuilder urlBuilder = new StringBuilder(apkUrl);
        // An existing push parameter is kept as it is, and push=3 is added only when none is
        // present.
        if (!apkUrl.contains("push=")) {
            // A '?' at index 0 gives 0, not a positive index, so it is treated as having no query
            // and "?push=3" is appended.
            if (apkUrl.indexOf("?") > 0) {
                urlBuilder.append("&push=3");
            } else {
                urlBuilder.append("?push=3");
            }
        }
        // Always appended with '&', so "a.apk" becomes
        // "a.apk?push=3&paperid=<id>&sv=<version>&az=<product>".
        urlBuilder.append("&paperid=").append(getTaskData().getId());
        urlBuilder.append((new StringBuilder("&sv="))
                .append(ProviderFactory.getStatusProvider().getAppVersion()).append("&az=")
                .append(ProviderFactory.getStatusProvider().getProductName()).toString());
        String url = urlBuilder.toString();
        return url;
    }

    final void installApk(final Context context, String fullPath) {
        // Marks the upcoming activity as external before the installer opens; openApp does the
        // same before launching.
        ProviderFactory.getStatusProvider().setExternalActivityOpening(true);
        log2.debug("installAPK apkpath=" + fullPath);
        this.trackEvent(UaEvent.task_app_install);
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.setDataAndType(Uri.fromFile(new File(fullPath)),
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be an
        // Activity.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivityAnywhere(intent2);
        // Every call registers another listener; a listener removes itself only when the installed
        // package matches this archive, so others stay registered after unrelated installs.
        final String apkPath = fullPath;
        ((CashSlideModule) ProviderFactory.getCashSlideProvider())
                .addPackageListener(new PackageInstallListener() {
                    @Override
                    public final void onPackageInstalled(String pkgName) {
                        log2.debug("onPkgInstalled pkgName={}", pkgName);
                        // The state moves to registration on any install event reported to this
                        // listener, before the package name is compared.
                        AppTask.this.setState(TaskState.registration);
                        String fullPkgName = null;
                        PackageInfo packageInfo2 = context
                                .getPackageManager().getPackageArchiveInfo(
                                        apkPath,
                                        PackageManager.GET_ACTIVITIES);
                        if (packageInfo2 != null) {
                            fullPkgName = packageInfo2.applicationInfo.packageName;
                            log2.debug("getPackageName pkgName="
                                    + fullPkgName);
                        }
                        // Compares the name read from the APK file with the one the install event
                        // reported, so only the app from this download leads to the install-finish
                        // event and the launch.
                        if (fullPkgName.equals(pkgName)) {
                            log2.debug(
                                    "onPkgInstalled[equals] pkgName={}",
                                    pkgName);
                            AppTask.this
                                    .trackEvent(UaEvent.task_app_install_finish);
                            ((CashSlideModule) ProviderFactory.getCashSlideProvider())
                                    .removePackageListener(this);
                            // Follows the same path as execute's registration case: launch, then
                            // the usage watch.
                            openApp(context, pkgName);
                        }
                    }
                });
    }

    private void openApp(Context context, final String pkgName) {
        this.trackEvent(UaEvent.task_app_open);
        ProviderFactory.getStatusProvider().setExternalActivityOpening(true);
        log2.debug("openActivity pkgName=" + pkgName);
        // Returns null when the package has no launcher activity; the app is then not started, but
        // the watch below is still added.
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(pkgName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
        log2.debug("monitorApkRunningTime pkgName=" + pkgName);
        ForegroundMonitor.getInstance();
        // reports whether the opened app was kept running long enough
        ForegroundMonitor.addWatch(new AppWatch(pkgName, new ResultCallback() {
            @Override
            public final void onResult(boolean ret) {
                // Only a positive result from the watch records usage and triggers commit; a
                // negative one is logged and nothing else happens.
                if (ret) {
                    AppTask.this.trackEvent(UaEvent.task_app_used);
                    AppTask.this.commit(ProviderFactory.getContext());
                }
                log2.debug("monitorApkRunningTime pkgName={},ret={}",
                        pkgName, ret);
            }
        }));
        log2.debug("registration isFinish="
                + CashSlideDataUtil.isFinished(this.getTaskData()));
    }
}
