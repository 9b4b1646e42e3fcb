/*
 * Runs the recommended-wallpaper refresh as a task on the task service. The eagerly created
 * controller singleton builds a new WallpaperRecommendedSelrorixTask on each push and executes it.
 * The nested factory builds the same kind of task from a Bundle it ignores. The task enables and
 * loads the notification provider's push list and, when wallpapers come back, refreshes the
 * isolate provider and resumes the panel widget.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;
import android.os.Bundle;

import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ContentRepository;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.component.provider.impl.ISelrorixTask;

import java.util.List;

import app.util.DefinedXmlPreference;
import app.util.Logger;
import app.util.LoggerFactory;

public class WallpaperRecommendedController implements IPushController{
    private static Logger          logger   = LoggerFactory.getLogger(WallpaperRecommendedController.class);
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static WallpaperRecommendedController instance = new WallpaperRecommendedController();
    private WallpaperRecommendedController() {
        
    }
    public static WallpaperRecommendedController getInstance() {
        return instance;
    }
    
    /**
     * Each call creates a fresh task, so repeated pushes each run the full load, using the context
     * from ProviderFactory.
     */
    @Override
    public final void push() {
        logger.info("pushWallpaper start");
        Context context = ProviderFactory.getContext();
        WallpaperRecommendedSelrorixTask task = new WallpaperRecommendedSelrorixTask();
        ProviderFactory.getTaskServiceProvider().executeTask(context, task);
        logger.info("pushWallpaper end");
    }

    public static final class WallpaperRecommendedTaskFactory extends AbstractTaskAdapter2 {

        /**
         * The Bundle is never read, which matches getTaskData returning null.
         */
        @Override
        public final ISelrorixTask createTask(Bundle paramBundle) {
            return new WallpaperRecommendedSelrorixTask();
        }
    }

    public static class WallpaperRecommendedSelrorixTask extends AbstractSelrorixTask {
        private static Logger log = LoggerFactory.getLogger(WallpaperRecommendedSelrorixTask.class);
        @Override
        public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
            return ISelrorixTask.SelrorixTaskType.WallpaperRecommendedSelrorixTask;
        }

        /**
         * 5 * 60 * 1000 gives 300000, which is five minutes when counted in milliseconds.
         */
        @Override
        public long timeOut() {
            return 5 * 60 * 1000L;
        }

        @Override
        public void run(Context context) {
            log.info("WallpaperRecommendedSelrorixTask ,running start");
            IStatusProvider.NetStatus netStatus = ProviderFactory.getStatusProvider().getNetStatus();
            // Skips the load on APN_NET or APN_WAP when the Wi-Fi-only auto-update setting is on.
            // Other non-Wi-Fi statuses pass this check, whereas
            // WallpaperRecommendedPushMessageListener tests for anything other than APN_WIFI.
            if ((netStatus == IStatusProvider.NetStatus.APN_NET || netStatus == IStatusProvider.NetStatus.APN_WAP)
                && DefinedXmlPreference.getInstance().isWifiWallpaperAutoUpdate()) {
                log.info("send important ua. under GPRS ");
                return;
            }
            if (ProviderFactory.getStatusProvider().isNetworkAvailable()) {
                ContentRepository<WallpaperRecommendedContentData> contentMgr = ProviderFactory.getNotificationProvider().getPushList();
                // Enabling comes before loadContents, the same order that
                // WallpaperRecommendedPushMessageListener uses.
                contentMgr.setEnabled(context, true);
                List<WallpaperRecommendedContentData> wallpapers = contentMgr.loadContents(context);
                // A null or empty list leaves the isolate provider and the widget untouched.
                if (wallpapers != null && wallpapers.size() > 0) {
                    log.info("WallpaperRecommendedSelrorixTask notifyHasNewWallpaper start");
                    ProviderFactory.getIsolateProvider().refresh();
                    ProviderFactory.getPanelProvider().resumeWidget();
                    log.info("WallpaperRecommendedSelrorixTask notifyHasNewWallpaper end");
                } else {
                    log.info("WallpaperRecommendedSelrorixTask no wallpaper");
                }
            } else {
                log.warn("WallpaperRecommendedSelrorixTask is not NetAvailable");
            }
            log.info("WallpaperRecommendedSelrorixTask ,running end");
        }

        @Override
        public long cycleTime() {
            return 0;
        }

        @Override
        public Bundle getTaskData() {
            return null;
        }
        
    }
}
