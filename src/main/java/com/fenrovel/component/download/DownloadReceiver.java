/*
 * Handles pause and resume broadcasts for download tasks. The task id extra selects a
 * DownloadTaskHandler from the state manager, and the intent action picks the call.
 */
package com.fenrovel.component.download;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderStateManager;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class DownloadReceiver extends SelrorixBroadcastReceiver {
    private Logger logger2 = LoggerFactory.getLogger(DownloadReceiver.class);
    private ProviderStateManager taskManager;

    public DownloadReceiver(ProviderStateManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public final void handleReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String taskID = intent.getStringExtra("download_extra_task_id");
        // Without the id extra there is nothing to look up, so the broadcast is dropped.
        if (taskID == null) {
            this.logger2.error("[onReceive] [taskID is null!]");
            return;
        }
        DownloadTaskHandler taskGroup = this.taskManager.getStateByTag(taskID);
        // An id with no matching handler is only logged, whatever the action.
        if (taskGroup == null) {
            this.logger2.error("[onReceive] [downloadTaskGroup is null!] [taskID:{}]", taskID);
        } else if ("action.com.selrorix.download.PAUSE_DOWNLOAD".equals(action)) {
            taskGroup.dispatchStop();
            this.logger2.info("[onReceive] [pause download task id:{}]", taskID);
        } else if ("action.com.selrorix.download.RESUME_DOWNLOAD".equals(action)) {
            taskGroup.start();
            this.logger2.info("[onReceive] [resume download task id:{}]", taskID);
        }
    }
}
