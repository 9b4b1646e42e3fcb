/*
 * Handles two broadcast actions. The notify action asks the notification provider's flash push
 * controller to push. The reset action runs an IPushBroadcastReceiverTask carried as a
 * serializable extra. A null intent or any other action does nothing.
 */
package com.fenrovel.component.flashcontent.controller;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class NotifyWallpaperPushReceiver extends SelrorixBroadcastReceiver {
    private static Logger log;

    static {
        log = LoggerFactory.getLogger(NotifyWallpaperPushReceiver.class);
    }

    @Override
    public final void handleReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("com.fenrovel.component.push.notify.wallpaper".equals(intent.getAction())) {
                log.info("[NotifyWallpaperPushReceiver] notifyFlashWithNewMessage");
                ProviderFactory.getNotificationProvider().getPushController(IPushController.PushContentType.flash).push();
            } else if ("com.fenrovel.component.push.reset.wallpaper".equals(intent.getAction())) {
                log.info("[NotifyWallpaperPushReceiver] resetScreen");
                // The sender must store the task under "task_key" as a Serializable implementing
                // IPushBroadcastReceiverTask. A missing extra is skipped, while an object of
                // another type throws ClassCastException on this cast.
                IPushBroadcastReceiverTask iPushBroadcastReceiverTask = (IPushBroadcastReceiverTask) intent
                        .getSerializableExtra("task_key");
                if (iPushBroadcastReceiverTask != null) {
                    iPushBroadcastReceiverTask.run(context);
                }
            }
        }
    }
}
