/*
 * Cell for the user's own wallpapers that adds edit-mode selection, download progress and an
 * update badge to ListItemGridView. bindData casts the record to DownloadRecord and reports it to
 * the WallpaperListEditor. It then refreshes the edit overlay and the download state on the
 * calling thread, compares versions on a TaskRunner thread, and posts any badge change through a
 * Handler that exists only while the view is attached. The cell and its download control share one
 * click listener. The select and download toggles store their state in the icon resource ids and
 * forward each change to the editor, which must be set before bindData.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.selrorix.R;
import com.selrorix.homepage.list.WallpaperListEditor;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class MyWallpaperListItemGridView extends ListItemGridView {
    /**
     * A separate logger, since the superclass keeps its own logger private.
     */
    Logger logger8 = null;

    private View progressLayout;
    private ProgressBar downloadProgressBar;
    private View centerMask;
    private ImageView centerIcon;
    private TextView centerText;
    private RelativeLayout centerUpdate;
    private TextView progressText;
    ImageView downloadControlIcon;
    /**
     * Created on attach and cleared on detach; while it is null, results from the version check
     * are not posted.
     */
    private Handler handler;

    /**
     * The icon ids also hold the state: icon_wallpaper_choose means marked for deletion, and the
     * pause icon means the download is running.
     */
    private int chooseIconRes = R.drawable.icon_wallpaper_notechoose;
    private int downloadIconRes = R.drawable.icon_app_pause_download;

    DownloadRecord localData;

    /**
     * Set again after the superclass constructor, so it replaces the listener that
     * ListItemGridView registered.
     */
    private View.OnClickListener clickListener2 = new MyWallpaperClickListener(this);

    public MyWallpaperListItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logger8 = LoggerFactory.getLogger("MyWallpaperListItemGridView");
        setOnClickListener(clickListener2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A Handler built without a Looper binds to the attaching thread's looper, the UI thread
        // here.
        handler = new Handler();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler = null;
        super.onDetachedFromWindow();
    }

    public MyWallpaperListItemGridView(Context context) {
        this(context, null);
    }

    public MyWallpaperListItemGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onFinishInflate() {
        logger8.debug("onFinishInflate()");
        // downloadControlIcon must exist in the layout, since a listener is set on it right below.
        progressLayout = findViewById(R.id.id_progress_layout);
        downloadProgressBar = (ProgressBar) findViewById(R.id.id_download_progress_bar);
        centerIcon = (ImageView) findViewById(R.id.id_wallpaper_center_icon);
        centerMask = findViewById(R.id.id_wallpaper_center_mask);
        centerText = (TextView) findViewById(R.id.id_wallpaper_center_text);
        downloadControlIcon = (ImageView) findViewById(R.id.id_download_control_icon);
        progressText = (TextView) findViewById(R.id.id_progress_text);
        centerUpdate = (RelativeLayout) findViewById(R.id.id_wallpaper_center_update);
        setOnClickListener(clickListener2);
        downloadControlIcon.setOnClickListener(clickListener2);
        super.onFinishInflate();
    }

    @Override
    public void bindData(final WallpaperLocalData data) {
        super.bindData(data);
        logger8.debug("bindData,id={},data={}", data.getId(), data.hashCode());
        // The cast throws unless the bound data is a DownloadRecord.
        localData = (DownloadRecord) data;

        WallpaperListEditor stateObserver = getStateObserver();
        if (stateObserver != null) {
            stateObserver.onBindLocalData(this, localData);
        }

        processEditState();
        processDownload();
        // The version lookup runs off the calling thread; data is captured as final, so the task
        // checks the record passed to this call even if the cell is rebound.
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                processUpdate(data);
            }
        });
    }

    private void processUpdate(WallpaperLocalData localData) {
        String localId = localData.getId();
        // Ids starting with "-" skip the check, so the badge keeps whatever visibility it already
        // had.
        if (!localId.startsWith("-")) {
            WallpaperSourceData sourceData = WallpaperXmlParser.getWallpaperSourceData(localId);
            // Defaults to "0" when there is no source entry or its version is null.
            String version = String.valueOf(0);
            if (sourceData != null && sourceData.getVersion() != null) {
                version = sourceData.getVersion();
            }
            String localVersion = localData.getVersion();
            logger8.debug("[processUpdate()] [sourceData.version:{}] [localData.version:{}]",
                    null == sourceData ? "null" : sourceData.getVersion(), localVersion);
            // An empty local version is compared with the source version itself, so the badge is
            // hidden. Source "3" with local "2" shows it; source "3" with local "" hides it; no
            // source entry with local "1" compares "0" with "1" and shows it.
            if (!version.equals(StringUtils.isEmpty(localVersion) ? version : localVersion)) {
                // The current visibility is read first, so a message is posted only when the
                // visibility would change.
                if (handler != null && centerUpdate.getVisibility() != View.VISIBLE) {
                    // Message.obtain with a Runnable makes it the callback, so the handler runs it
                    // on its own thread.
                    Message.obtain(handler, new Runnable() {
                        @Override
                        public void run() {
                            centerUpdate.setVisibility(View.VISIBLE);
                        }
                    }).sendToTarget();
                }
            } else if (handler != null && centerUpdate.getVisibility() != View.GONE) {
                Message.obtain(handler, new Runnable() {
                    @Override
                    public void run() {
                        centerUpdate.setVisibility(View.GONE);
                    }
                }).sendToTarget();
            }
        }
    }

    /**
     * localId is not used here; the percent is stored on the bound record as a string, which is
     * where processDownload reads it on the next bind.
     */
    public void updateProgress(String localId, int percent) {
        logger8.debug("updateProgress,id={},data={},progress={}", localData.getId(), localData.hashCode(),
                percent);
        localData.setPercent(String.valueOf(percent));
        downloadProgressBar.setProgress(percent);
    }

    public void downloadFinish(String localId) {
        logger8.debug("downloadFinish={},localId={},data={}", localId, localData.getId(), localData.hashCode());
        // With "1" stored, the next processDownload hides the progress layout.
        localData.setIsComplete("1");
        // Posted through TaskRunner, as the view has no handler while it is detached.
        TaskRunner.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                processDownload();
            }
        });
    }

    public void play() {
        logger8.debug("play()={},data={}", localData.getId(), localData);
    }

    public void pause() {
        logger8.debug("pause()={},data={}", localData.getId(), localData);
    }

    private void doPlay() {
        logger8.debug("doPlay()={},data={}", localData.getId(), localData);
        WallpaperListEditor stateObserver = getStateObserver();
        if (stateObserver != null) {
            // Called when resuming a paused download; the editor decides what to start.
            stateObserver.triggerDownload(localData, true);
        }
    }

    private void doPause() {
        logger8.debug("doPause()={},data={}", localData.getId(), localData);
        WallpaperListEditor stateObserver = getStateObserver();
        if (stateObserver != null) {
            stateObserver.pause(localData);
        }
    }

    private void select() {
        logger8.debug("select()={},data={}", localData.getId(), localData);
        WallpaperListEditor stateObserver = getStateObserver();
        if (stateObserver != null) {
            stateObserver.addToDelete(localData.getId());
        }
    }

    private void unselect() {
        logger8.debug("unselect()={},data={}", localData.getId(), localData);
        WallpaperListEditor stateObserver = getStateObserver();
        if (stateObserver != null) {
            stateObserver.removeFromDelete(localData.getId());
        }
    }

    final void clickSelectIcon() {
        // When the icon currently shows the item as chosen, the click unselects it and removes it
        // from the delete set; otherwise it selects the item and adds it.
        if (chooseIconRes == R.drawable.icon_wallpaper_choose) {
            chooseIconRes = R.drawable.icon_wallpaper_notechoose;
            unselect();
        } else {
            chooseIconRes = R.drawable.icon_wallpaper_choose;
            select();
        }
        centerIcon.setImageResource(chooseIconRes);
    }

    final void clickDownloadControl() {
        // The pause icon shows that the download is running, so the click pauses it and shows the
        // resume icon; otherwise it resumes and shows the pause icon.
        if (downloadIconRes == R.drawable.icon_app_pause_download) {
            downloadIconRes = R.drawable.icon_app_resume_download;
            doPause();
        } else {
            downloadIconRes = R.drawable.icon_app_pause_download;
            doPlay();
        }
        downloadControlIcon.setImageResource(downloadIconRes);
    }

    private void processEditState() {
        logger8.debug("processEditState()={},data={}", localData.getId(), localData);
        WallpaperListEditor stateObserver = getStateObserver();
        // Binding without an editor is rejected with a RuntimeException.
        if (stateObserver == null) {
            throw new RuntimeException("ExternalStateObserver is null.");
        }
        // The text is hidden first; only the current-wallpaper block at the end shows it again.
        centerText.setVisibility(View.GONE);

        if (stateObserver.isEditing()) {
            centerIcon.setVisibility(View.VISIBLE);
            centerMask.setVisibility(View.VISIBLE);
            String localId = localData.getId();
            String currentSetting = WallpaperSetting.getWallpaper();
            boolean choosed = localId.equals(currentSetting);
            // The current wallpaper's icon is not set from the delete set here, since the block
            // below always covers it.
            if (!choosed) {
                boolean containsInDeleting = stateObserver.containsInDeleting(localData.getId());
                if (containsInDeleting) {
                    chooseIconRes = R.drawable.icon_wallpaper_choose;
                } else {
                    chooseIconRes = R.drawable.icon_wallpaper_notechoose;
                }
                centerIcon.setImageResource(chooseIconRes);
            }
        } else {
            centerIcon.setVisibility(View.GONE);
            centerMask.setVisibility(View.GONE);
        }

        // Applies whether or not editing is on, so the current wallpaper always gets the mask, the
        // icon_red_bg icon and the center text.
        if (localData.getId().equals(WallpaperSetting.getWallpaper())) {
            centerIcon.setVisibility(View.VISIBLE);
            centerMask.setVisibility(View.VISIBLE);
            centerIcon.setImageResource(R.drawable.icon_red_bg);
            centerText.setVisibility(View.VISIBLE);
        }
    }

    private void processDownload() {
        logger8.debug("processDownload()={},data={},is_complete={},percent={}", localData.getId(),
                localData.hashCode(), localData.getIsComplete(), localData.getPercent());
        // Progress is shown only for an incomplete record with a non-null percent other than
        // "100". is_complete "0" with percent "45" shows it; percent "100" hides it even if the
        // record is not marked complete.
        if (!"1".equals(localData.getIsComplete()) && localData.getPercent() != null
                && !"100".equals(localData.getPercent())) {
            long byteSize = 0;
            try {
                // A missing or non-numeric total length is logged, and the size shown is formatted
                // from 0.
                byteSize = Long.parseLong(localData.getTotalLength());
            } catch (Throwable e) {
                logger8.error("", e);
            }
            progressText
                    .setText(StringUtils.formatByteSize(byteSize, getResources().getString(R.string.file_size)));
            progressLayout.setVisibility(View.VISIBLE);

            // update progress bar;
            DownloadTaskHandler downloadTaskController = ProviderFactory.getDownloadProvider().getStateById(localData.getId());
            if (downloadTaskController != null) {
                // When a task exists, the bar is set from its live percent rather than from the
                // stored percent.
                downloadProgressBar.setProgress(downloadTaskController.getPercent());
            } else {
                // Without a live task, the stored percent must be an integer string.
                downloadProgressBar.setProgress(Integer.parseInt(localData.getPercent()));
            }

            // update download state change
            DownloadTaskHandler controller = ProviderFactory.getDownloadProvider().getStateById(localData.getId());
            if (controller == null || controller.isStopped()) {
                downloadIconRes = R.drawable.icon_app_resume_download;
            } else {
                downloadIconRes = R.drawable.icon_app_pause_download;
            }
            downloadControlIcon.setImageResource(downloadIconRes);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
    
}
