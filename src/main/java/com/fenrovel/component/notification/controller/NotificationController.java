/*
 * Schedules and shows pushed notifications. push() hands a runnable to TaskRunner, which asks the
 * time-based NotificationTimePackageFilter and, when it allows, submits a NotificationTask to the
 * task service. The task registers the shared static cancelReceiver and peeks the next
 * NotificationData. When the network is up, it downloads the data and checks that every image file
 * exists. It then marks the data done, stamps the show time and, if UniqueShowPackageFilter lets
 * the id through, shows it with a QuarterDisplayScheme for layout and a PendingIntentProvider
 * chosen from the data's type string for the tap action. A later cancel broadcast logs a
 * clear_notification event and unregisters that receiver.
 */
package com.fenrovel.component.notification.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.NotificationHandler;
import app.util.NotificationPreference;
import app.util.NotificationProvider;
import app.util.NotificationScheme;
import app.util.PendingIntentProvider;
import app.util.QuarterDisplayScheme;
import app.util.WallpaperNotificationScheme;

import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.local.NotificationImage;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.flashcontent.controller.NotificationTimePackageFilter;
import com.fenrovel.component.flashcontent.controller.UniqueShowPackageFilter;
import com.fenrovel.component.flashcontent.controller.UniqueShowPackageFilter.UniqueType;
import com.fenrovel.component.notification.provider.scheme.DownloadApkScheme;
import com.fenrovel.component.notification.provider.scheme.InstallApkInAssetsScheme;
import com.fenrovel.component.notification.provider.scheme.JumpBrowserScheme;
import com.fenrovel.component.notification.provider.scheme.JumpGooglePlayScheme;
import com.fenrovel.component.notification.provider.scheme.JumpSelrorixScheme;
import com.fenrovel.component.notification.provider.scheme.OpenAppScheme;
import com.fenrovel.component.notification.provider.scheme.SetWallpaperByPhoneScheme;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import java.io.File;

/**
 * Eager singleton held in the static instance field. Its private constructor also fills the static
 * cancelReceiver when that field is still null, so the receiver exists before any task registers
 * it.
 */
public class NotificationController
        implements 
            IPushController {
    /**
     * Rebuilds a NotificationTask for the task service. The incoming Bundle is ignored because
     * NotificationTask.getTaskData returns null and the task reads its data from
     * NotificationHandler when it runs.
     */
    public static final class NotificationTaskFactory
            extends AbstractTaskAdapter2 {
        
        @Override
        public final ISelrorixTask createTask(final Bundle taskDate) {
            return new NotificationTask();
        }

    }

    /**
     * Handles the cancel action that NotificationTask.run registers. The one registered instance
     * is the outer class's static cancelReceiver, which this receiver clears after use.
     */
    public static class NotificationCancelReceiver
            extends SelrorixBroadcastReceiver {

        private Logger log = LoggerFactory
                .getLogger(NotificationCancelReceiver.class);

        /**
         * Action the task registers for. The sender must put the notification id as a String extra
         * under ID_KEY, or only the unregister step runs.
         */
        private static final String CANCEL_ACTION = "com.handper.notification.cancel.action";
        
        private static final String ID_KEY = "notification_id";

        @Override
        public final void handleReceive(
                final Context context,
                final Intent intent) {
            // Every exception, including one from an intent without extras, is caught and logged
            // at warn level, so the broadcast callback never throws.
            try {
                Bundle bundle = intent.getExtras();
                String id = bundle.getString(ID_KEY);
                if (id != null) {
                    log.info("[NotificationCancelReceiver ] notification cancel ,ID : "
                            + id);
                    final String notificationId = id; 
                    // Stats logging is posted to TaskRunner, so the callback returns without
                    // waiting for UaTracker.
                    TaskRunner.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            IUaMap ua = UaTracker.creatUaMap().append("id", notificationId);
                            UaTracker.log(UaEvent.clear_notification, ua);
                        }
                    });
                }
                // After handling one cancel, the receiver unregisters itself and nulls the shared
                // field. The null check stops a second delivery from calling unregisterReceiver on
                // a null reference.
                if (cancelReceiver != null) {
                    context.unregisterReceiver(cancelReceiver);
                    cancelReceiver = null;
                }
            } catch (Exception e) {
                log.warn("", e);
            }
        }
    };

    /**
     * Performs one show attempt per run. The task service gives it two minutes (timeOut) and
     * recreates it through NotificationTaskFactory.
     */
    private static class NotificationTask
            extends
                AbstractSelrorixTask {

        private static Logger log = LoggerFactory
                .getLogger(NotificationTask.class);

        @Override
        public void run(final Context context) {

            log.info("[NotificationTask] NotificationTask running");

            // The shared cancelReceiver is registered on the context from ProviderFactory, not the
            // one passed to run, and this happens before the data check, so it is registered even
            // when nothing is pending.
            IntentFilter filter = new IntentFilter();
            filter.addAction(NotificationCancelReceiver.CANCEL_ACTION);
            ProviderFactory.getContext().registerReceiver(
                    cancelReceiver, filter);

            NotificationHandler notificationHandler = NotificationHandler
                    .getInstance();
            // The data is only peeked here. markDone is called on the shown, filter-rejected,
            // give-up and exception paths. The no-network and retry paths skip it and only rewrite
            // the show time.
            NotificationData data = (NotificationData) notificationHandler
                    .peek(context);
            if (data == null) {
                return;
            }
            try {
                log.info("[NotificationTask] [poping] NotificationData name is "
                        + data.getName());
                // Without a network the whole block is skipped and control reaches delayPopTime at
                // the end.
                if (ProviderFactory.getStatusProvider().isNetworkAvailable()) {
                    // The check short-circuits: if download returns false, checkComplete never
                    // runs. Either failure goes to handleDownloadFailed, which decides between
                    // giving up and retrying.
                    if (!notificationHandler.download(data, true)
                            || !checkComplete(data)) {
                        this.handleDownloadFailed(context, data);
                        return;
                    }
                    log.info("[NotificationTask] data directly pop");
                    // The data is marked done and the show time is stamped before the uniqueness
                    // filter. A notification the filter rejects is therefore still consumed and
                    // still updates the show time.
                    notificationHandler.markDone(context, data.getId());
                    NotificationPreference.getInstance().setShowTime(
                            System.currentTimeMillis());
                    
                    // Uniqueness is keyed by the data id under the NOTIFICATION type, which is
                    // separate from the PROPS type used for wallpaper prompts below.
                    if (UniqueShowPackageFilter
                            .passFilter(
                                    data.getId(),
                                    UniqueType.NOTIFICATION)) {
                        log.info("[NotificationTask] UniqueShowPackageFilter true, pop!!");
                        // The execution scheme is null when the type string is missing or
                        // unrecognised. That null goes to NotificationProvider as it is.
                        NotificationProvider.getInstance().show(context,
                                getDisplayScheme(data),
                                getExecutionScheme(data));
                        log.info("[NotificationTask] show finished");
                        return;
                    } else {
                        log.warn(
                                "[NotificationTask]  UniqueShowPackageFilter  false, can't pop");
                        return;
                    }
                }
                log.info("[NotificationTask] Net is't Available,wait for next time");
                delayPopTime();
            } catch (Exception ex) {
                log.warn("[NotificationTask] show exception", ex);
                notificationHandler.markDone(context, data.getId());
            }
        }

        /**
         * 下载失败处理
         */
        private void handleDownloadFailed(
                final Context context,
                final NotificationData data) {

            // 是否下载失败的数据
            NotificationPreference pri = NotificationPreference.getInstance();

            // Reads the previously failed id before overwriting it with the current one, so the
            // comparison below sees the old value. Swapping these two lines would make every
            // failure look like a repeat.
            String id = pri.getFailedId();

            pri.setFailedId(data.getId());

            // Worked trace: the stored id is "5" and data "7" fails, so "7" is stored, the ids
            // differ, and the task retries later. Next run "7" fails again, the stored id equals
            // it, and the data is given up. A stored "NULL" also gives up at once.
            if ("NULL".equals(id) || data.getId().equals(id)) {
                log.info(
                        "[NotificationTask] down failed ,give up and mark readed");
                NotificationHandler.getInstance().markDone(context,
                        data.getId());
                return;
            }
            log.info("[NotificationTask] down failed, retry next");
            this.delayPopTime();
        }

        /**
         * Layout is always a QuarterDisplayScheme carrying the whole data object, whatever the
         * type.
         */
        private NotificationScheme getDisplayScheme(final NotificationData data) {
            QuarterDisplayScheme qScheme = new QuarterDisplayScheme();
            qScheme.setData(data);
            return qScheme;
        }

        /**
         * Maps the data's type string to a tap action by exact, case-sensitive comparison. For
         * example, "selrorix_download" yields a JumpSelrorixScheme with jump_download and the data
         * url. A null or unknown type returns null.
         */
        private PendingIntentProvider getExecutionScheme(final NotificationData data) {
            PendingIntentProvider Scheme = null;
            String type = data.getType();
            if (type != null) {
                log.info("[NotificationTask]   data TYPE : "
                        + type);
                if (type.equals("googleplay")) {
                    Scheme = new JumpGooglePlayScheme(data.getPackageName(),
                            data.getUrl(), data.getId());
                } else if (type.equals("browser")) {
                    Scheme = new JumpBrowserScheme(data.getUrl(),
                            data.getId());
                } else if (type.equals("download")) {
                    Scheme = new DownloadApkScheme(data.getUrl(),
                            data.getPackageName(), data.getId());
                } else if (type.equals("selrorix_category")) {
                    Scheme = new JumpSelrorixScheme(
                            JumpSelrorixScheme.Jump_Type.jump_category,
                            data.getUrl(), data.getId());
                } else if (type.equals("selrorix_download")) {
                    Scheme = new JumpSelrorixScheme(
                            JumpSelrorixScheme.Jump_Type.jump_download,
                            data.getUrl(), data.getId());
                } else if (type.equals("selrorix_activity")) {
                    Scheme = new JumpSelrorixScheme(
                            JumpSelrorixScheme.Jump_Type.jump_activity,
                            data.getUrl(), data.getId());
                } else if (type.equals("assets")) {
                    // For the assets type, the url field carries the asset file name that
                    // InstallApkInAssetsScheme copies and installs.
                    Scheme = new InstallApkInAssetsScheme(
                            data.getUrl(), data.getId());
                } else if (type.equals("app")) {
                    Scheme = new OpenAppScheme(
                            data.getPackageName(), data.getId());
                }
                if (Scheme != null) {
                    log.info("[NotificationTask]   return Scheme : "
                            + Scheme.getClass().getSimpleName());
                }
            }
            return Scheme;
        }

        /**
         * Used by the no-network and retry paths. It writes the current time as the last show
         * time, the same value a successful pop writes.
         */
        private void delayPopTime() {
            NotificationPreference.getInstance().setShowTime(
                    System.currentTimeMillis());
        }

        /**
         * Every image path, resolved through FilePaths, must exist on disk. The loop returns false
         * at the first missing file and returns true for an empty image list.
         */
        private boolean checkComplete(final NotificationData data) {
            for (NotificationImage image : data.getImageList()) {
                String filePath = FilePaths.resolvePath(image.getImage()
                        .getPath());
                log.info(
                        "[NotificationTask] filePath : "
                                + filePath);
                File file = new File(filePath);
                if (!file.exists()) {
                    log.info(
                            "[NotificationTask] [not exists ]filePath : "
                                    + filePath);
                    return false;
                }
            }
            return true;
        }

        @Override
        public long timeOut() {
            // 2 * 60 * 1000 = 120000 ms, two minutes.
            return 2 * 60 * 1000L;
        }

        @Override
        public Bundle getTaskData() {
            // Nothing is persisted with the task; NotificationTaskFactory ignores its Bundle and
            // the data comes from NotificationHandler at run time.
            return null;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {
            return SelrorixTaskType.NotificationTask;
        }
    }

    private static Logger log = LoggerFactory
            .getLogger(NotificationController.class);

    private static NotificationController instance = new NotificationController();

    /**
     * Per-instance time filter that push() consults before each submission.
     */
    private NotificationTimePackageFilter showFilter = new NotificationTimePackageFilter();
    
    /**
     * Static so that both the controller's constructor and the static nested task and receiver
     * classes can reach the same receiver.
     */
    private static NotificationCancelReceiver cancelReceiver;

    private NotificationController() {
        if (cancelReceiver == null) {
            cancelReceiver = new NotificationCancelReceiver();
        }
    }

    public static NotificationController getInstance() {

        return instance;
    }

    /**
     * Returns at once. The filter check and the task submission run later on a TaskRunner thread
     * with the ProviderFactory context.
     */
    @Override
    public final void push() {
        log.info("[NotificationController] popNotification()");

        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Context context = ProviderFactory.getContext();
                if (showFilter.shouldPop(context)) {
                    ProviderFactory.getTaskServiceProvider().executeTask(
                            context, new NotificationTask());
                    log.info(
                            "[NotificationController] SelrorixExecutorService has send");
                }
            }
        });

    }

    /**
     * Uniqueness here is keyed by package name under the PROPS type. When it passes, a wallpaper
     * notification is shown whose tap action is SetWallpaperByPhoneScheme. When it fails, the
     * method only logs.
     */
    public static void popSetWallpaperNotification(
            final Context context,
            String packageName) {
        if (UniqueShowPackageFilter
                .passFilter(packageName, UniqueType.PROPS)) {
            log.info(
                    "[NotificationController] popSetWallpaperNotification UniqueShowPackageFilter true");
            NotificationProvider.getInstance().show(context,
                    new WallpaperNotificationScheme(),
                    new SetWallpaperByPhoneScheme());
        } else {
            log.info(
                    "[NotificationController] popSetWallpaperNotification UniqueShowPackageFilter false");
        }
    }
}
