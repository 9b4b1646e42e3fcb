/*
 * Downloads the next queued flash-content item and sends its first resource, as an action map, to
 * the wallpaper or lockscreen module for display. push() and scheduleFlashProps queue a
 * PushPropsSelrorixTask through the task service, and PushPropsTaskCreator rebuilds it from the
 * "isPopNotification" and "delay" bundle keys. run needs a network and a non-null peeked item,
 * then tries the download up to twice with 3 s pauses and waits the optional delay. It shows the
 * props when the lockscreen provider is enabled or the app's wallpaper is set; otherwise, if
 * flagged, it pops a set-wallpaper notification. cycleTime repeats the task at the push frequency
 * only for notification-popping tasks.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovel.common.data.simple.local.FlashContent;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.component.notification.controller.NotificationController;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.tools.SystemUtils;
import com.selrorix.wallpaper.render.engine.RenderHelper;

import app.util.FlashHandler;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushMessagePreference;

public class FlashPropsController implements IPushController {
    /**
     * 单例模式实例
     */
    private static FlashPropsController instance = new FlashPropsController();

    private FlashPropsController() {
    }

    public static FlashPropsController getInstance() {
        return instance;
    }

    private static Logger log = LoggerFactory.getLogger(FlashPropsController.class);

    @Override
    public final void push() {
        // A delay of 0 means the props are shown right after a successful download.
        FlashPropsController.scheduleFlashProps(ProviderFactory.getContext(), 0);
    }

    /**
     * Tasks queued here always have isPopNotification false, so they never pop the set-wallpaper
     * notification and their cycleTime is 0; only a bundle with true can produce the popping
     * variant.
     */
    public static void scheduleFlashProps(Context context, long delay) {
        log.debug("FlashPropsController process={}",
                ProviderFactory.getStatusProvider().getProcessType());
        ISelrorixTask selrorixTask = new PushPropsSelrorixTask(false, delay);
        ProviderFactory.getTaskServiceProvider().executeTask(context, selrorixTask);
    }


    public final static class PushPropsTaskCreator extends AbstractTaskAdapter2 {
        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            PushPropsSelrorixTask task = null;
            if (bundle != null) {
                boolean isPopNotification = bundle
                        .getBoolean("isPopNotification");
                // Missing keys read as false and 0, so a bundle without them gives a non-popping
                // task with no delay.
                long delay = bundle.getLong("delay");
                task = new PushPropsSelrorixTask(isPopNotification, delay);
            }
            return task;
        }
    }

    public static class PushPropsSelrorixTask extends AbstractSelrorixTask {
        private static Logger log = LoggerFactory
                .getLogger(PushPropsSelrorixTask.class);
        private boolean isPopNotification;
        private long delay;

        PushPropsSelrorixTask(boolean isPopNotification, long delay) {
            this.isPopNotification = isPopNotification;
            this.delay = delay;
        }

        @Override
        public void run(Context context) {
            log.info("[FlashPropsController] PushPropsSelrorixTask ,running : ");
            if (ProviderFactory.getStatusProvider().isNetworkAvailable()) {
                FlashHandler handler = FlashHandler.getInstance();
                // A null result ends the run before any download is attempted.
                FlashContent content = (FlashContent) handler.peek(context);
                if (content == null) {
                    log.warn("[FlashPropsController]  peek null");
                    return;
                }

                // There are two attempts, and the 3000 ms sleep follows every failed attempt,
                // including the last: two failures cost about 6 s plus the download time.
                int times = 2;
                boolean isOK = false;
                for (int i = 0; i < times; i++) {
                    boolean downloadOK = handler.download(content, true);
                    if (downloadOK) {
                        isOK = true;
                        break;
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        log.warn("", e);
                    }
                }

                if (isOK) {
                    // The delay is in milliseconds; for example, 5000 waits five seconds after a
                    // successful download before the display check.
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            log.warn("", e);
                        }
                    }
                    log.info(
                            "[FlashPropsController] download sucessfully ID={},ok?={}",
                            content.getId(),
                            SystemUtils.isOwnWallpaperSet(context));
                    // Either an enabled lockscreen or the app's own wallpaper gives the props
                    // somewhere to appear; pushProps uses the same wallpaper check to choose the
                    // target process.
                    if (ProviderFactory.getLockscreenProvider().isEnable()
                            || SystemUtils.isOwnWallpaperSet(context)) {
                        pushProps(content);
                    } else {
                        // Without the flag, the item is downloaded but neither shown nor
                        // announced.
                        if (isPopNotification) {
                            log.warn("[FlashPropsController]  is not SelroRixWallpaperShownNow,popSetWallpaperNotification");
                            NotificationController.getInstance().popSetWallpaperNotification(context, content.getId());
                        }
                    }
                }

            } else {
                log.warn("[FlashPropsController]  is not NetAvailable");
            }
        }

        private IAction pushProps(FlashContent content) {
            // Null content or an empty resource list sends nothing; the method always returns
            // null, and run ignores the result.
            if (content != null && content.getResourceList().size() > 0) {
                log.info("[PushEventHandler] show flash, process={}",
                        ProviderFactory.getStatusProvider().getProcessType());
                // 每次只取一个道具
                WallpaperResourceData data = (WallpaperResourceData) content.getResourceList().get(0);
                // The item's delay and id go into the map along with the resource, so the
                // receiving module gets them together.
                IActionMap pushMap = RenderHelper.buildPushMap(data,
                        content.getDelay(), content.getId());

                Intent intent = new Intent();
                intent.putExtra("action_map", pushMap);
                Context context = ProviderFactory.getContext();
                // The wallpaper process is preferred when the app's wallpaper is set; otherwise
                // the lockscreen process gets the same "action_map" extra and
                // "push_flash_props_show" tag.
                if (SystemUtils.isOwnWallpaperSet(context)) {
                    ProviderFactory.getWallpaperProvider().sendSyncModule(intent,
                            IModuleProvider.MODULE_METHOD.sync_process,
                            IStatusProvider.PROCESS_TYPE.wallpaper, "push_flash_props_show");
                } else {
                    ProviderFactory.getLockscreenProvider().sendSyncModule(
                            intent,
                            IModuleProvider.MODULE_METHOD.sync_process,
                            IStatusProvider.PROCESS_TYPE.lockscreen, "push_flash_props_show");
                }

            }
            return null;
        }

        @Override
        public long timeOut() {
            // 300000 ms is five minutes.
            return 300000;
        }

        @Override
        public long cycleTime() {
            // A popping task repeats at the stored push frequency, which GetPushMessageTask
            // updates from the server; any other task returns 0.
            return isPopNotification ? PushMessagePreference.getInstance()
                    .getPushFrequency() : 0;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {
            return SelrorixTaskType.PushPropsSelrorixTask;
        }

        @Override
        public Bundle getTaskData() {
            // The keys must match those PushPropsTaskCreator reads.
            Bundle taskData = new Bundle();
            taskData.putBoolean("isPopNotification", isPopNotification);
            taskData.putLong("delay", delay);
            return taskData;
        }
    }

}
