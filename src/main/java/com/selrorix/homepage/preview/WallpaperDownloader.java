/*
 * Drives the download of a wallpaper that may depend on plugin events. downloadWallpaper checks
 * whether the plugin provider already has the events for the wallpaper's source data. If not, it
 * loads them with pluginDownloadCallback, whose onFinish then enqueues the wallpaper on the shared
 * WallpaperDownloadTask; otherwise the wallpaper is enqueued at once. downloadGroup holds the
 * handler last seen, and pause, cancel, percent and getPreviewButtonState act on it, while
 * progress, errors and a full card go to the optional DownloadListener.
 */
package com.selrorix.homepage.preview;

import android.os.StatFs;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.EnumUtil;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.WallpaperDownloadTask;

public class WallpaperDownloader {
    public interface DownloadListener {
        void downloadPlugin();

        void exception(String s, TaskException taskException);

        void finish(String s);

        void runPlugin(int i);

        void runWallpaper(String s, int i);

        void sdCardFull();
    }

    private com.fenrovel.component.provider.abs.AbstractTaskCallback pluginDownloadCallback;
    /**
     * Data whose wallpaper is enqueued when the plugin download finishes; set by downloadWallpaper
     * and getPreviewButtonState.
     */
    private PaperPreviewData pluginData;
    /**
     * Shared by every instance, created by the first constructor call and never cleared here.
     */
    static WallpaperDownloadTask pluginLoader;
    /**
     * Handler this instance tracks; replaced by handleSize, by each enqueue and by
     * getPreviewButtonState, and cleared by clearGroup and removeDownloadListener.
     */
    DownloadTaskHandler downloadGroup;
    DownloadListener listener;
    static Logger logger;
    /**
     * Receives the wallpaper download's own events through WallpaperDownloadListener.
     */
    com.fenrovel.component.provider.abs.AbstractTaskCallback groupCallback;

    static {
        WallpaperDownloader.logger = LoggerFactory.getLogger(WallpaperDownloader.class);
    }

    public WallpaperDownloader() {
        this.groupCallback = new WallpaperDownloadListener(this);
        // Created once and reused. onFinish downloads the wallpaper from the data stored by the
        // latest call.
        this.pluginDownloadCallback = new AbstractTaskCallback() {
            @Override
            public final void onFinish(final Object o) {
                final DownloadTaskHandler downloadTaskHandler = (DownloadTaskHandler)o;
                WallpaperDownloader.logger.debug("downloadPluginAPK group is over:{} id:{}", downloadTaskHandler,
                    downloadTaskHandler.getSourceUrl());
                if (WallpaperDownloader.pluginLoader != null) {
                    final WallpaperLocalData paperLocalData = WallpaperDownloader.this.pluginData.getPaperLocalData();
                    final AbstractTaskCallback groupCallback = WallpaperDownloader.this.groupCallback;
                    ProviderFactory.getContext();
                    // The returned handler replaces the plugin group as downloadGroup, so pause,
                    // cancel and percent now follow the wallpaper download.
                    WallpaperDownloader.this.downloadGroup = WallpaperDownloader.pluginLoader.enqueueDownload(paperLocalData, groupCallback);
                }
            }

            @Override
            public final void handleException(final DownloadTaskHandler downloadTaskHandler, final TaskException ex) {
                WallpaperDownloader.logger.info("downloadPluginAPK is stoped by exception:" + ex, downloadTaskHandler);
                // Only file errors lead to the free-space check; every exception is then passed to
                // the listener, with a null url when no handler was given.
                if (ex.getError() == TaskError.fileError) {
                    handleFileError(WallpaperDownloader.this);
                }
                if (WallpaperDownloader.this.listener != null) {
                    WallpaperDownloader.this.listener.exception(downloadTaskHandler != null ? downloadTaskHandler.getSourceUrl() : null, ex);
                }
            }

            @Override
            public final void handleRun(final DownloadTaskHandler downloadTaskHandler) {
                WallpaperDownloader.logger.verbose("[onRun(.)] [instance is {}] [percent:{}]", this,
                    downloadTaskHandler.getPercent());
                if (WallpaperDownloader.this.listener != null) {
                    WallpaperDownloader.this.listener.runPlugin(downloadTaskHandler.getPercent());
                }
            }

            @Override
            public final void handleSize(final DownloadTaskHandler downloadGroup) {
                // Adopts the handler passed here as downloadGroup, so pause, cancel and percent
                // act on the plugin download.
                WallpaperDownloader.this.downloadGroup = downloadGroup;
            }
        };
        // Only the first instance creates the shared task.
        if (WallpaperDownloader.pluginLoader == null) {
            WallpaperDownloader.pluginLoader = new WallpaperDownloadTask();
        }
    }

    public final void setListener(final DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the data has no source data. The flag n marks that the plugin path was
     * taken, in which case pluginDownloadCallback enqueues the wallpaper later instead of here.
     */
    public final void downloadWallpaper(final PaperPreviewData data) {
        WallpaperDownloader.logger.debug("[downloadWallpaper]");
        if (data.getSourceData() != null) {
            final WallpaperSourceData sourceData = data.getSourceData();
            int n = 0;
            if (!ProviderFactory.getPluginProvider().hasEvents(sourceData)) {
                this.pluginData = data;
                if (this.listener != null) {
                    this.listener.downloadPlugin();
                }
                ProviderFactory.getPluginProvider().loadEvents(sourceData, this.pluginDownloadCallback);
                n = 1;
            }
            if (n == 0 && WallpaperDownloader.pluginLoader != null) {
                final WallpaperDownloadTask pluginLoader = WallpaperDownloader.pluginLoader;
                final WallpaperLocalData paperLocalData = data.getPaperLocalData();
                final AbstractTaskCallback groupCallback = this.groupCallback;
                ProviderFactory.getContext();
                this.downloadGroup = pluginLoader.enqueueDownload(paperLocalData, groupCallback);
            }
        }
    }

    /**
     * Tells the downloader's listener that the SD card is full when less than 50 MB is free.
     */
    static void handleFileError(final WallpaperDownloader owner) {
        final String externalRootPath = FilePaths.getExternalRootPath();
        // Free space is available blocks times block size, cut to whole megabytes by integer
        // division: 10,000 blocks of 4,096 bytes is 40,960,000 bytes, 40,000 KB, 39 MB, so
        // sdCardFull is reported. Without a listener nothing is reported.
        final StatFs statFs = new StatFs(externalRootPath);
        final long blockSize = statFs.getBlockSize();
        if (statFs.getAvailableBlocks() * blockSize / 1024L / 1024L < 50L &&
                        owner.listener != null) {
            owner.listener.sdCardFull();
        }
    }

    /**
     * Returns true whenever a handler is tracked, whatever its state, and keeps the reference.
     */
    public final boolean pauseGroup() {
        boolean canceled = false;
        if (this.downloadGroup != null) {
            this.downloadGroup.dispatchStop();
            canceled = true;
        }
        return canceled;
    }

    /**
     * Cancels only when the download provider still maps the handler's source url to this very
     * handler; a replaced or missing entry makes the reference stale, so it is dropped and false
     * is returned.
     */
    public final boolean cancelGroup() {
        boolean canceled = false;
        if (this.downloadGroup != null) {
            if (ProviderFactory.getDownloadProvider().getStateById(this.downloadGroup.getSourceUrl()) == this.downloadGroup) {
                this.downloadGroup.dispatchCancel();
                canceled = true;
            }
            else {
                this.downloadGroup = null;
            }
        }
        return canceled;
    }

    // 3: stopped, 2: finished with source data, 1: downloading, 0: nothing to show
    public final int getPreviewButtonState(final PaperPreviewData data) {
        int state = 3;
        final WallpaperSourceData sourceData = data.getSourceData();
        WallpaperDownloader.logger.debug("[previewButtonShow()] path:{}", (Object) data.getPaperLocalData().getZipFile().getPath());
        // A download of this wallpaper's zip path is checked first, and any handler found becomes
        // downloadGroup and gets groupCallback attached.
        this.downloadGroup = ProviderFactory.getDownloadProvider().getStateById(data.getPaperLocalData().getZipFile().getPath());
        if (this.downloadGroup != null) {
            WallpaperDownloader.logger.debug("[previewButtonShow()] currentDownloadTaskGroup != null");
            // A stopped handler leaves the state at 3, and one that is neither stopped, running
            // nor finished counts as 1.
            if (this.downloadGroup.isStopped()) {
                WallpaperDownloader.logger.debug("[previewButtonShow()] [group is stopped] [percent:{}]", this.downloadGroup.getPercent());
            }
            else if (this.downloadGroup.isRunning()) {
                WallpaperDownloader.logger.debug("[previewButtonShow()] [group is running] [percent:{}]", this.downloadGroup.getPercent());
                state = 1;
            }
            else if (this.downloadGroup.isFinished()) {
                WallpaperDownloader.logger.debug("[previewButtonShow()] [group is finished]");
                state = (sourceData != null) ? 2 : 0;
            }
            else {
                state = 1;
            }
            this.downloadGroup.addCallback(this.groupCallback);
        }
        else if (sourceData != null) {
            WallpaperDownloader.logger.debug("[previewButtonShow()] sourceData != null");
            // Without a zip download, the main plugin's package name is tried before the extension
            // plugin's.
            final String url = sourceData.getMainPlugin().getPackageName();
            final String url2 = sourceData.getExtPlugin().getPackageName();
            final DownloadTaskHandler mainGroup = ProviderFactory.getDownloadProvider().getStateById(url);
            final DownloadTaskHandler extGroup = ProviderFactory.getDownloadProvider().getStateById(url2);
            if (mainGroup == null) {
                this.downloadGroup = extGroup;
            } else {
                this.downloadGroup = mainGroup;
            }
            if (this.downloadGroup != null) {
                if (this.downloadGroup.isStopped()) {
                    WallpaperDownloader.logger.debug("[previewButtonShow()] [pluginDownloadTaskGroup is stopped] [percent:{}]",
                        this.downloadGroup.getPercent());
                }
                else if (this.downloadGroup.isRunning()) {
                    WallpaperDownloader.logger.debug("[previewButtonShow()] [pluginDownloadTaskGroup is running] [percent:{}]",
                        this.downloadGroup.getPercent());
                    state = 1;
                }
                else {
                    // A plugin handler that is finished or in any other state gets
                    // pluginDownloadCallback with this data as pluginData, so the wallpaper is
                    // enqueued when that callback reports onFinish, and the state is 1.
                    if (this.downloadGroup.isFinished()) {
                        WallpaperDownloader.logger.debug("[previewButtonShow()] [pluginDownloadTaskGroup is finished]");
                    }
                    else {
                        WallpaperDownloader.logger.debug("[previewButtonShow()] [pluginDownloadTaskGroup is else]");
                    }
                    this.pluginData = data;
                    this.downloadGroup.addCallback(this.pluginDownloadCallback);
                    state = 1;
                }
            }
            else {
                WallpaperDownloader.logger.debug("[previewButtonShow()] currentDownloadTaskGroup = null scource != null");
                state = 0;
            }
        }
        else {
            WallpaperDownloader.logger.debug("[previewButtonShow()] currentDownloadTaskGroup = null scource = null");
            state = 0;
        }
        return state;
    }

    /**
     * 0 when no handler is tracked.
     */
    public final int getDownloadPercent() {
        return (this.downloadGroup != null) ? this.downloadGroup.getPercent() : 0;
    }

    public static boolean isCacheReady() {
        final WallpaperDownloadTask pluginLoader = WallpaperDownloader.pluginLoader;
        return false;
    }

    public final void clearGroup() {
        this.downloadGroup = null;
    }

    /**
     * Drops the handler to low priority before forgetting it, so pause, cancel and percent stop
     * acting on it; with no handler it only clears the field.
     */
    public final void removeDownloadListener() {
        if (this.downloadGroup != null) {
            this.downloadGroup.setPriority(EnumUtil.DownloadPriority.low);
            WallpaperDownloader.logger.info("downloading wallpaperlistenner is remove ", this.downloadGroup);
        }
        this.downloadGroup = null;
    }
}
