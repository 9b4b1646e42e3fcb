/*
 * Routes pause, resume and cancel broadcasts to a DownloadJob, found through the AdProvider by the
 * task id extra.
 */
package com.fenrovel.component.download;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.AdProvider;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class NewDownloadReceiver extends SelrorixBroadcastReceiver {
    private Logger logger3 = LoggerFactory.getLogger(NewDownloadReceiver.class);
    private AdProvider taskManager;

    /**
     * The provider is kept for the receiver's lifetime and queried on every broadcast, so jobs
     * added later are still found.
     */
    public NewDownloadReceiver(AdProvider taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public final void handleReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String taskID = intent.getStringExtra("download_extra_task_id");
        // Broadcasts without the id extra are dropped before any lookup.
        if (taskID == null) {
            this.logger3.error("[onReceive] [taskID is null!]");
            return;
        }
        DownloadJob taskGroup = this.taskManager.findAdByName(taskID);
        // A missing job is only logged, and the action is not applied.
        if (taskGroup == null) {
            this.logger3.error("[onReceive] [downloadTaskGroup is null!] [taskID:{}]", taskID);
        } else if ("action.com.selrorix.download.PAUSE_DOWNLOAD".equals(action)) {
            taskGroup.pause();
            this.logger3.info("[onReceive] [pause download task id:{}]", taskID);
        } else if ("action.com.selrorix.download.RESUME_DOWNLOAD".equals(action)) {
            taskGroup.start();
            this.logger3.info("[onReceive] [resume download task id:{}]", taskID);
        } else if ("action.com.selrorix.download.CANCEL_DOWNLOAD".equals(action)) {
            taskGroup.cancel();
            this.logger3.info("[onReceive] [cancel download task id:{}]", taskID);
        }
    }
}
