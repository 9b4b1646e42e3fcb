/*
 * Starts, resumes and finishes downloads of apps and wallpapers. download2 derives a display name,
 * a save path and a task id (the URL path) from the URL. It records them in the shared pathCache,
 * builds DownloadOptions with a wallpaper or app record, then either handles an already downloaded
 * file or creates or restarts a task through the download provider. On completion,
 * DownloadFinishCallback (provider tasks) or DownloadCompleteTask (system DownloadManager ids)
 * either launches the APK installer or copies the wallpaper image and applies it. queryState2
 * derives a state from the provider's handler and the database download flag.
 */
package com.fenrovel.component.jumper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.ToastFactory;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;
import com.selrorix.WallpaperSetter;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.FileUtils;
import app.util.HttpUrl;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.Md5Util;
import app.util.PackageUtil;
import app.util.StringUtils;

public class DownloadManagerJumper {

    private static Logger            logger                = LoggerFactory.getLogger(DownloadManagerJumper.class);

    /**
     * Single shared instance that maps a URL path to its save path. download2 fills it before a
     * task exists, and the completion handlers read the local path back from it.
     */
    private static DownloadPathCache pathCache             = new DownloadPathCache();

    /**
     * Synchronized set exposed through getPendingWallpaperIds. Within this class an id is only
     * ever removed, after a wallpaper zip has been processed.
     */
    private static Set<String>       pendingWallpaperIds   = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Result of queryState2. Lower-case constant names are kept as they are.
     */
    public static enum State {
        downloading, downloaded, not_download
    }

    /**
     * If the package is already installed, it is opened instead of downloaded. Otherwise the
     * download starts with no toast messages, and its boolean result is discarded.
     */
    public static void openOrDownload(Context context, String packageName, String url) {
        try {
            if (isInstalled(context, packageName)) {
                logger.info("[DownloadManagerJumper]  pkname has Installed, pkn : " + packageName);
                OpenAppJumper.openApp(context, packageName);
                return;
            }
            logger.debug("[jump(...)] [url:{}]", url);
            download2(context, url, null, null);
        } catch (Exception e) {
            logger.warn("", e);
        }
    }

    /**
     * Same as download2, with only a short toast message.
     */
    public static boolean startDownload(Context context, String url, String message_before_download) {
        return download2(context, url, message_before_download, null);
    }

    public static boolean download2(final Context context, final String url, final String shortMessage, final String longMessage) {

        try {

            String filename = getFilename2(url);

            String realFileName = getRealFileName2(url);

            final String wallpaperID = getWallpaperId(url);

            DownloadOptions options = new DownloadOptions();

            final URI uri = new URI(url);

            // Must happen before the task is created, because the finish callback and
            // handleExistingFile look the save path up in pathCache.
            pathCache.saveTask(uri.getPath(), url, FilePaths.getDownloadPath(realFileName));

            options.setId(uri.getPath());
            options.setUrl(url);
            options.setSavePath(FilePaths.getDownloadPath(realFileName));
            options.setName(filename);
            options.setPriority(EnumUtil.DownloadPriority.middle);

            // A wallpaper URL needs its record in the main view. If the record is missing, the
            // protocol request for that id is cancelled and the lookup is retried once. If it is
            // still missing, the IllegalArgumentException is caught below and the method returns
            // false.
            if (wallpaperID != null) {

                WallpaperLocalData wallpaper = ProviderFactory.getUiProvider().getMainView().getRecord(wallpaperID);
                if (wallpaper == null) {
                    ProviderFactory.getUiProvider().getProtocolClient().cancelRequest(wallpaperID);
                    wallpaper = ProviderFactory.getUiProvider().getMainView().getRecord(wallpaperID);
                    if (wallpaper == null) {
                        throw new IllegalArgumentException("wallpaperID: " + wallpaperID + " is not exist!");
                    }
                }
                options.setDownloadType(EnumUtil.DownloadType.wallpaper);
                options.setRecord(DownloadRecord.fromLocalData(wallpaper));

            } else {

                logger.info("[download(..)] [url:{}]", url);

                // App downloads look up a stored record by the MD5 of host plus path. An existing
                // record is reused as it is, and the download type is set to apk only when a new
                // record is built.
                DownloadRecord callback = ProviderFactory.getDatabaseProvider().getDbStats().queryEntity(hashKeyFromUrl2(url));
                if (callback == null) {
                    callback = new DownloadRecord();
                    callback.setName(filename);
                    callback.setTime(String.valueOf(System.currentTimeMillis()));
                    callback.setType("app");
                    callback.setStatus("1");
                    callback.getFileInfo().setPath(FilePaths.getDownloadPath(realFileName));
                    // A new record starts with download flag "0". isDownloadRecorded counts only
                    // flag "1" as a completed download.
                    callback.setDownloadFlag("0");
                    callback.setHash(hashKeyFromUrl2(url));

                    final DownloadRecord newCallback = callback;

                    // The content length is queried on a background thread, so the record reaches
                    // options before its total length is set. If the query fails, the length stays
                    // unset and the failure is only logged.
                    TaskRunner.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                newCallback.setTotalLength(String.valueOf(DownloadUtils.queryContentLength(url)));
                            } catch (IOException e) {
                                logger.info("[download(..)] [back thread query length throw IOException] [{}]", e);
                            }
                        }
                    });

                    options.setDownloadType(EnumUtil.DownloadType.apk);
                }

                options.setRecord(callback);
            }

            final Context context2 = context;
            options.setToastFactory(new ToastFactory() {

                @Override
                public Toast makeShortToast(String contextKey) {
                    // A toast is produced only for the key that equals this download's URL path,
                    // and only when shortMessage is not null. Otherwise null is returned.
                    if (contextKey.equals(uri.getPath()) && shortMessage != null) {
                        return IntentUtils.makeToast(context2, shortMessage, Toast.LENGTH_SHORT);
                    }
                    return null;
                }

                @Override
                public Toast makeLongToast(String contextKey) {
                    if (contextKey.equals(uri.getPath()) && shortMessage != null) {
                        return IntentUtils.makeToast(context2, longMessage, Toast.LENGTH_SHORT);
                    }
                    return null;
                }
            });

            String downloadRelativePath = FilePaths.getDownloadPath(realFileName);

            logger.debug("[download(..)] [downloadRelativePath:{}]", downloadRelativePath);

            String localPath = FilePaths.resolvePath(downloadRelativePath);

            logger.debug("[download(..)] [localPath:{}]", localPath);

            String downloadTaskKey = FilePaths.getDownloadPath(realFileName);
            // Provider handlers are looked up by the download-path key, not by the URL-path id set
            // on options.
            DownloadTaskHandler handler = ProviderFactory.getDownloadProvider().getStateById(downloadTaskKey);

            // Three cases. If the DB flag is "1" and the file exists, the download counts as done.
            // If there is no handler, a task is added and started unless it is already finished.
            // If there is an existing handler, it is restarted only if unfinished.
            if (isDownloadRecorded(url) && FileUtils.fileExists(localPath)) {
                handleExistingFile(context, uri.getPath(), wallpaperID);
            } else if (handler == null) {
                handler = ProviderFactory.getDownloadProvider().addTask(options);
                if (!handler.isFinished()) {
                    // The completion callback is attached before start, so a task that finishes
                    // quickly still reaches it.
                    handler.addCallback(new DownloadFinishCallback(url, context));
                    handler.start();
                    return true;
                }
                handleExistingFile(context, uri.getPath(), wallpaperID);
            } else {
                if (handler != null && !handler.isFinished()) {
                    handler.start();
                    return true;
                }
            }
        } catch (Exception e) {
            logger.warn("", e);
        }
        return false;
    }

    /**
     * Handles completion of a provider task. An APK save path reports the URL path to
     * pathCache.reportError. Any other file with a wallpaper id in its URL has its extension
     * mapped and is then applied as a wallpaper.
     */
    private static final class DownloadFinishCallback extends AbstractTaskCallback {

        private String  url;
        private Context context;

        DownloadFinishCallback(String _url, Context _context) {
            this.url = _url;
            this.context = _context;
        }

        @Override
        public final void onFinish(Object handler) {

            DownloadTaskHandler downloadHandler = (DownloadTaskHandler) handler;
            // The cache is queried with the handler's source URL as the key.
            String contextKey = downloadHandler.getSourceUrl();
            String localPath = pathCache.resolveLocalPath(contextKey);

            if (FilePaths.isApkFile(localPath)) {
                try {
                    URI uri = new URI(url);
                    pathCache.reportError(uri.getPath());
                } catch (URISyntaxException e) {
                    logger.warn("[onFinish(.)]", e);
                }
            } else {
                logger.info("[DownloadCompleteTask] COLUMN_URI : " + url);
                String wallpaperId = getWallpaperId(url);
                if (!StringUtils.isEmpty(wallpaperId)) {
                    // The path is rewritten by mapPetExtension before the image copy reads it.
                    localPath = FilePaths.mapPetExtension(localPath);
                    handleWallpaperZip2(context, wallpaperId, localPath);
                }
            }
        }
    }

    /**
     * For an APK, reads the archive's package name and launches the installer only if that package
     * is not installed; an unreadable archive (null info) does nothing. For other files that have
     * a wallpaper id, the SD-card app path is prepended to the cached path and the wallpaper is
     * applied.
     */
    private static void handleExistingFile(Context context, String destURI, String wallpaperId) {
        String localPath = pathCache.resolveLocalPath(destURI);
        if (FilePaths.isApkFile(localPath)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(localPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String pkname = info.applicationInfo.packageName;
                logger.debug("[handleFileExist(...)] []packageName:{}", pkname);

                if (!PackageUtil.isAppInstalled(context, pkname)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
                    IntentUtils.startActivityAnywhere(intent);
                }
            }
        } else {
            logger.info("[DownloadCompleteTask] COLUMN_URI : " + destURI);
            if (!StringUtils.isEmpty(wallpaperId)) {
                localPath = FilePaths.getSdcardAppPath() + pathCache.resolveLocalPath(destURI);
                handleWallpaperZip2(context, wallpaperId, localPath);
            }
        }
    }

    /**
     * Linear scan of all installed packages. An empty or null name returns false without querying
     * PackageManager.
     */
    public static boolean isInstalled(Context context, String pkname) {
        boolean avilible = false;
        if (!StringUtils.isEmpty(pkname)) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);

            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String name = pinfo.get(i).packageName;
                    if (pkname.equals(name)) {
                        logger.debug("[DownloadCompleteTask]  isAvilible: " + pkname);
                        return true;
                    }
                }
            }
        }
        logger.debug("[DownloadCompleteTask] is not Avilible : " + pkname);
        return avilible;
    }

    private static String getUrlKey2(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            String path = uri.getPath();
            return host + path;
        } catch (URISyntaxException e) {
            logger.info("[getUrlKey(.)]", e);
        }
        return null;
    }

    /**
     * Last path segment: "/a/b.apk" gives "b.apk". Returns null if the URL cannot be parsed.
     */
    private static String getRealFileName2(String url) {
        try {
            logger.verbose("[getRealFileName(.)] [url:{}]", url);
            URI uri = new URI(url);
            String path = uri.getPath();
            if (path.contains("/")) {
                return path.substring(path.lastIndexOf("/") + 1);
            } else {
                return path;
            }

        } catch (URISyntaxException e) {
            logger.warn("[getRealFileName(.)]", e);
        }
        return null;
    }

    /**
     * Prefers the value of the filename query parameter, so "?v=2&filename=Foo.apk" gives
     * "Foo.apk". A parameter without "=" throws on item[1], which the inner catch absorbs and
     * which ends the loop. With no filename found, the last path segment is used instead.
     */
    public static String getFilename2(String url) {
        String result = null;
        try {
            URI uri = new URI(url);

            String query;

            try {

                query = uri.getQuery();

                if (query != null) {
                    String[] items = query.split("&");
                    if (items.length > 0) {

                        for (String item2 : items) {
                            String[] item = item2.split("=");
                            String key = item[0];
                            String value = item[1];
                            if ("filename".equals(key)) {
                                result = value;
                                break;
                            }
                        }

                    }
                } else {
                    logger.warn("[getFilename()] [query is null!]");
                }
            } catch (Exception e) {
                logger.info("[getFilename()]", e);
            }

            if (result == null) {
                result = uri.getPath();
                if (result.contains("/")) {
                    result = result.substring(result.lastIndexOf("/") + 1);
                }
            }

        } catch (Exception e) {
            logger.warn("", e);
        }
        return result;
    }

    /**
     * Returns wallpaper_id only when type is "wallpaper"; for example,
     * "?type=wallpaper&wallpaper_id=42" gives "42". An unparseable URL or any other type gives
     * null.
     */
    private static String getWallpaperId(String url) {

        HttpUrl uri = HttpUrl.parse(url);
        if (uri == null) {
            return null;
        }
        OrderedMap<String> params = uri.getQueryParams();
        String type = params.get("type");

        if ("wallpaper".equals(type)) {
            return params.get("wallpaper_id");
        }
        return null;
    }

    private static void handleWallpaperZip2(final Context context, final String wallpaperId, String localPath) {
        logger.info("[onFinish()] {handleWallpaperZip  path : {} ---- id : {}]", localPath, wallpaperId);

        // The wallpaper is applied only when copyImage reports success. A failed copy does nothing
        // further.
        boolean boolean1 = ProviderFactory.getUiProvider().getBitmapUtils().copyImage(localPath, wallpaperId);

        if (boolean1) {

            new WallpaperSetter().onItemVisibilityChanged(wallpaperId, false);
            if (!SystemUtils.isOwnWallpaperSet(context)) {
                new WallpaperSetter().onShown();
            } else {
                // The success toast is posted to the main looper, so it shows on the main thread
                // whatever thread calls this.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtils.makeToastResource(context, R.string.web_wallpaper_set_sucessfully, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Handles the completion of a system DownloadManager download by its id. getTaskData and
     * DownloadTaskFactory carry that id through a Bundle under the key "downloadId".
     */
    public static class DownloadCompleteTask extends AbstractSelrorixTask {

        private static Logger log              = LoggerFactory.getLogger(DownloadCompleteTask.class);

        private long          downloadId;
        private static final String DOWNLOAD_ID = "downloadId";

        public DownloadCompleteTask(long downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void run(Context context) {
            log.info("[DownloadCompleteTask] running");

            openAPK(context);
        }

        /**
         * Acts only when the row exists, its status is successful and it has a local URI. The
         * cursor is passed on to handleWithPath and is closed in finally afterwards.
         */
        private void openAPK(Context context) {

            String path = null;

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            Cursor cursor = dm.query(query);
            try {

                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        log.info("[DownloadCompleteTask] COLUMN_LOCAL_URI : " + path);
                        if (path != null) {
                            // The file scheme is stripped from the local URI so that the value can
                            // be used as a filesystem path.
                            path = FilePaths.stripFileScheme(path);
                            handleWithPath(context, cursor, path);
                        }
                    }
                }
            } finally {
                cursor.close();
            }

        }

        private void handleWithPath(Context context, Cursor cursor, String path) {

            if (isAPK(path)) {
                handleAPK(context, path, cursor);
            } else {
                // The wallpaper id is parsed from the original request URI column, not from the
                // local file path.
                String destURI = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                log.info("[DownloadCompleteTask] COLUMN_URI : " + destURI);
                String wallpaperId = getWallpaperId(destURI);
                if (!StringUtils.isEmpty(wallpaperId)) {

                    handleWallpaperZip(context, path, wallpaperId);
                }
            }
        }

        private boolean isAPK(String path) {
            return FilePaths.isApkFile(path);
        }

        private void handleWallpaperZip(final Context context, String localPath, final String wallpaperId) {

            log.info("[DownloadCompleteTask] handleWallpaperZip  path : " + localPath + "---- id : " + wallpaperId);

            boolean boolean1 = ProviderFactory.getUiProvider().getBitmapUtils().copyImage(localPath, wallpaperId);

            if (boolean1) {
                log.info("[DownloadCompleteTask] unzipAndIntoDb successfully");
            } else {
                log.info("[DownloadCompleteTask] unzipAndIntoDb failed");
            }

            if (boolean1) {
                DownloadCompleteTask.setWallpaper(context, wallpaperId);
            }

            // The id is removed whether or not the copy succeeded.
            pendingWallpaperIds.remove(wallpaperId);

        }

        /**
         * Hides the item, then calls onShown only when the app's own wallpaper is not currently
         * set.
         */
        public static void setWallpaper(final Context context, final String wallpaperId) {
            new WallpaperSetter().onItemVisibilityChanged(wallpaperId, false);
            if (!SystemUtils.isOwnWallpaperSet(context)) {
                log.info("[DownloadCompleteTask] is not SelroRixWallpaperShownNow");

                new WallpaperSetter().onShown();
            } else {
                log.info("[DownloadCompleteTask] is SelroRixWallpaperShownNow");
            }
        }

        private void handleAPK(Context context, String path, Cursor cursor) {

            String titleTemp = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

            log.info("[DownloadCompleteTask] title : " + titleTemp);

            // The id is the title prefix before the first underscore. For example, "123_App.apk"
            // gives "123". With no underscore the id is null and no stat event is logged.
            String id = parserID(titleTemp);

            log.info("[DownloadCompleteTask] id : " + id);

            if (id != null) {
                IUaMap map = UaTracker.creatUaMap();
                map.append("id", id);
                UaTracker.log(UaEvent.apk_download_end, map);
            }

            File apkFile = new File(path);

            // The installer is launched only if the file still exists on disk.
            if (apkFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                IntentUtils.startActivityAnywhere(intent);
            }

        }

        private String parserID(String titleTemp) {
            int index = titleTemp.indexOf("_");
            if (index != -1) {
                return titleTemp.substring(0, index);
            } else {
                return null;
            }
        }

        @Override
        public Bundle getTaskData() {
            Bundle bundle = new Bundle();
            bundle.putLong(DOWNLOAD_ID, downloadId);
            return bundle;
        }

        @Override
        public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
            return ISelrorixTask.SelrorixTaskType.DownloadCompleteTask;
        }

    }

    /**
     * Rebuilds a DownloadCompleteTask from its saved Bundle. The literal key must match
     * DOWNLOAD_ID. A null bundle gives null.
     */
    public static final class DownloadTaskFactory extends AbstractTaskAdapter2 {

        @Override
        public ISelrorixTask createTask(Bundle bundle) {

            if (bundle != null) {
                long downloadId = bundle.getLong("downloadId");
                ISelrorixTask task = new DownloadCompleteTask(downloadId);
                return task;
            }

            return null;
        }

    }

    public static Set<String> getPendingWallpaperIds() {
        return pendingWallpaperIds;
    }

    /**
     * True only for a stored record whose download flag is "1".
     */
    private static boolean isDownloadRecorded(String url) {
        DownloadRecord callback = ProviderFactory.getDatabaseProvider().getDbStats().queryEntity(hashKeyFromUrl2(url));
        return callback != null && "1".equals(callback.getDownloadFlag());
    }

    private static String hashKeyFromUrl2(String url) {
        String key = getUrlKey2(url);
        String result = Md5Util.md5(key);
        logger.debug("[hashKeyFromUrl()] [url:{}] [key:{}] [result:{}]", url, key, result);
        return result;
    }

    /**
     * Checked in this order. A finished handler gives downloaded, and a handler that is neither
     * finished nor stopped gives downloading. With no handler, a DB flag of "1" gives downloaded.
     * A stopped handler, or no record, gives not_download, as does a URL with no parseable path.
     */
    public static State queryState2(String url) {
        logger.verbose("[queryState()] [url:{}]", url);
        State state = null;

        String realFileName = getRealFileName2(url);
        if (realFileName == null) {
            state = State.not_download;
        } else {
            String downloadTaskKey = FilePaths.getDownloadPath(realFileName);
            DownloadTaskHandler downloader = ProviderFactory.getDownloadProvider().getStateById(downloadTaskKey);

            if (downloader != null && downloader.isFinished()) {
                logger.verbose("[queryState()] [1]");
                state = State.downloaded;
            } else if (downloader != null && !downloader.isFinished() && !downloader.isStopped()) {
                logger.verbose("[queryState()] [2]");
                state = State.downloading;
            } else if (isDownloadRecorded(url) && (downloader == null || downloader.isFinished())) {
                logger.verbose("[queryState()] [3]");
                state = State.downloaded;
            } else {
                logger.verbose("[queryState()] [4]");
                state = State.not_download;
            }
        }

        return state;
    }

}
