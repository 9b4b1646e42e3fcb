/*
 * List adapter for the images of one preview page, holding the page's image file and, when that
 * file is not on disk yet, a download job for it. initData records the file and, if it is missing,
 * starts an existing job for it and counts that job. isCanShow reports readiness once
 * initialisation ran and that count is zero. getView binds ThumbView cells and remembers them, so
 * scrollStop can reload thumbnails and getDefaultImageCount can count cells still on the default
 * picture. destory lowers the job's priority, clears its state and empties the adapter.
 */
package com.selrorix.homepage.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.R;
import com.selrorix.homepage.list.ScrollStateSource;
import com.selrorix.homepage.view.ThumbView;

import java.util.ArrayList;
import java.util.List;

import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PreviewFragment;
import app.util.ProgressCallback;

public class PreviewPageAdapter extends BaseAdapter {
    FileInfo imageFileData;
    ProgressCallback imageDownloadCallback;
    /**
     * ThumbViews bound by getView, each listed once.
     */
    private List<ThumbView> thumbViews;
    private com.fenrovel.component.provider.abs.AbstractTaskAdapter downloadListener;
    static Logger logger;

    static {
        PreviewPageAdapter.logger = LoggerFactory.getLogger(PreviewPageAdapter.class);
    }

    private List<FileInfo> previewImgPaths;
    private boolean isInit;
    List<DownloadJob> downloadTasks;

    /**
     * Jobs started by downloadImage; reset to zero by initData and destory.
     */
    int downloadingTskCount;
    private ScrollStateSource listScrollObserver;
    private Context context;

    public PreviewPageAdapter(final Context context) {
        super();
        this.downloadListener = new PreviewTaskListener(this);
        this.context = context;
        this.previewImgPaths = new ArrayList<FileInfo>();
        this.downloadTasks = new ArrayList<DownloadJob>();
        this.thumbViews = new ArrayList<ThumbView>();
    }

    /**
     * At least one row, so a placeholder cell is shown while the image list is empty.
     */
    @Override
    public int getCount() {
        PreviewPageAdapter.logger.info("previewImgPaths size:{}", (Object)this.previewImgPaths.size());
        return Math.max(this.previewImgPaths.size(), 1);
    }

    @Override
    public Object getItem(final int arg1) {
        return this.previewImgPaths.get(arg1);
    }

    @Override
    public long getItemId(final int arg1) {
        return arg1;
    }

    @Override
    @SuppressLint(value = {"InflateParams"})
    public View getView(final int pos, final View convertView, final ViewGroup parent) {
        PreviewPageAdapter.logger.info("[getView] position:{},parent_width={},height={}", new Object[] { pos,
                parent.getWidth(), parent.getHeight() });
        TimeUtils.markStart();
        // The row view's tag holds its ThumbView, while the ThumbView's own tag holds the FileInfo
        // it shows, which scrollStop reads back.
        View view = convertView;
        ThumbView thumbView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.view_preview_item, (ViewGroup)null);
            thumbView = (ThumbView)view.findViewById(R.id.preview_image);
            view.setTag((Object)thumbView);
        }
        else {
            thumbView = (ThumbView)view.getTag();
        }
        // Removed before being added again below, so a recycled cell stays listed once.
        this.thumbViews.remove((Object)thumbView);
        // Positions past the image list, such as the placeholder row, keep whatever the cell
        // showed before and are still tracked.
        if (this.previewImgPaths.size() > pos) {
            final FileInfo fileInfo = this.previewImgPaths.get(pos);
            thumbView.setTag((Object)fileInfo);
            thumbView.setComputeSize(ProviderFactory.getStatusProvider().getScreenWidth(), PreviewFragment.getPreviewHeight());
            thumbView.updateThumbail(fileInfo);
        }
        thumbView.setListScrollObserver(this.listScrollObserver);
        this.thumbViews.add(thumbView);
        PreviewPageAdapter.logger.debug("getView_usetime={}", (Object)TimeUtils.elapsedSinceMark());
        return view;
    }

    /**
     * Reloads each tracked cell from the FileInfo in its tag; cells without one are skipped.
     */
    public void scrollStop() {
        for (final ThumbView thumbView : this.thumbViews) {
            if (thumbView != null && thumbView.getTag() != null) {
                thumbView.updateThumbail((FileInfo)thumbView.getTag());
            }
        }
    }

    /**
     * Counts tracked cells whose ThumbView still reports the default drawable.
     */
    public int getDefaultImageCount() {
        int count = 0;
        for (final ThumbView thumbView : this.thumbViews) {
            if (thumbView == null || !thumbView.isDefaultDrawable()) {
                continue;
            }
            count = count + 1;
        }
        return count;
    }

    public void setListScrollObserver(final ScrollStateSource listScrollObserver) {
        this.listScrollObserver = listScrollObserver;
    }

    public boolean isCanShow() {
        PreviewPageAdapter.logger.info("[isCanShow] isInit:{} downloadingTskCount:{}", this.isInit, this.downloadingTskCount);
        return this.isInit && this.downloadingTskCount == 0;
    }

    public void setImageDownloadCallback(final ProgressCallback imageDownloadCallback) {
        this.imageDownloadCallback = imageDownloadCallback;
    }

    /**
     * Appends the file rather than replacing the list. A null file leaves the list unchanged but
     * still marks the adapter initialised, while an exception before that point leaves isInit
     * false and is only logged.
     */
    public void initData(final FileInfo imageFileData) {
        PreviewPageAdapter.logger.info("[initData] previewImgPaths size:{}", (Object)this.previewImgPaths.size());
        try {
            TimeUtils.markStart();
            // Reset first so this run starts with no counted downloads.
            this.downloadingTskCount = 0;
            this.imageFileData = imageFileData;
            if (this.imageFileData != null) {
                PreviewPageAdapter.logger.debug("[initData] path:{}", (Object)this.imageFileData.getPath());
                this.previewImgPaths.add(this.imageFileData);
                if (!FileLoader.fileExists(this.imageFileData.getPath())) {
                    PreviewPageAdapter.logger.debug("[initData] path is not exite. path:{}", (Object)this.imageFileData.getPath());
                    this.downloadImage();
                }
            }
            else {
                PreviewPageAdapter.logger.error("imageFileData is null");
            }
            this.isInit = true;
        }
        catch (Exception e) {
            PreviewPageAdapter.logger.error(e);
        }
        PreviewPageAdapter.logger.info("[initData] time:{}", (Object)TimeUtils.elapsedSinceMark());
    }

    public FileInfo getFileData() {
        return (this.previewImgPaths != null && this.previewImgPaths.size() > 0) ? this.previewImgPaths.get(0) : null;
    }

    /**
     * Looks up an existing job by a request built from the file and then by the file path. When
     * neither exists nothing starts and the count is unchanged; a found job gets this adapter's
     * listener and the highest priority before it starts.
     */
    private void downloadImage() {
        PreviewPageAdapter.logger.info("[downloadImage] path:{}", (Object)this.imageFileData.getPath());
        final DownloadRequest request = new DownloadRequest();
        request.setFileInfo(this.imageFileData);
        DownloadJob handler = ProviderFactory.getNewDownloadProvider().findAdByKey(request);
        if (handler == null) {
            handler = ProviderFactory.getNewDownloadProvider().findAdById(this.imageFileData.getPath());
            if (handler == null) {
                return;
            }
        }
        handler.addListener(this.downloadListener);
        handler.setPriority(EnumUtil.DownloadPriority.highest);
        handler.start();
        this.downloadTasks.add(handler);
        ++this.downloadingTskCount;
    }

    /**
     * Finds the job by path only, lowers it to the lowest priority and clears its state, then
     * empties the lists and counter and notifies, leaving just the placeholder row.
     */
    public void destory() {
        PreviewPageAdapter.logger.info("[destory] defaultBitmapPath:{}");
        this.isInit = false;
        if (this.imageFileData != null) {
            final DownloadJob handler = ProviderFactory.getNewDownloadProvider().findAdById(this.imageFileData.getPath());
            if (handler != null) {
                handler.setPriority(EnumUtil.DownloadPriority.lowest);
                handler.clearState();
                PreviewPageAdapter.logger.info(String.valueOf(this.imageFileData.getPath()) + " " + "downloading imagelistenner is remove ");
            }
            this.imageFileData = null;
        }
        this.previewImgPaths.clear();
        this.downloadTasks.clear();
        this.downloadingTskCount = 0;
        this.notifyDataSetChanged();
        PreviewPageAdapter.logger.info("[destory] previewImgPaths size:{}", (Object)this.previewImgPaths.size());
    }
}
