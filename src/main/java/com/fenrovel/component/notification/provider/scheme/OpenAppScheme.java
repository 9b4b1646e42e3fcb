/*
 * Builds a notification PendingIntent whose task launches another installed app by package name.
 * Unlike the other schemes, it needs both a package and an id. It uses taskId.hashCode() as the
 * request code, with FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE. The task goes through a Bundle under
 * "pkName" and "id"; when run, it logs the click and starts the package's launcher intent if the
 * package manager gives one.
 */
package com.fenrovel.component.notification.provider.scheme;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PendingIntentProvider;

public class OpenAppScheme implements PendingIntentProvider {
    private static Logger log = LoggerFactory.getLogger(OpenAppScheme.class);
    private String pkgName;
    private String taskId;

    public OpenAppScheme(String pkgName, String taskId) {
        this.pkgName = pkgName;
        this.taskId = taskId;
    }

    @Override
    public final PendingIntent createPendingIntent(Context context) {
        PendingIntent pendingIntent = null;

        // A missing package or id gives a null PendingIntent, so no service intent is built.
        if (taskId != null && pkgName != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code and intent, and FLAG_IMMUTABLE stops the sender from filling in the
            // intent.
            Intent intent = ProviderFactory.getTaskServiceProvider().createTaskIntent(context,
                    new OpenAppTask(pkgName, taskId));
            // Request code is derived from the id, so each task keeps its own PendingIntent slot.
            pendingIntent = PendingIntent.getService(context, taskId.hashCode(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return pendingIntent;
    }

    public static final class OpenAppTaskCreator extends
            AbstractTaskAdapter2 {

        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            if (bundle != null) {
                // The key here is "pkName", not the "pkgName" used by JumpGooglePlayScheme; it
                // must match this class's getTaskData.
                String pkName = bundle.getString("pkName");
                String taskId = bundle.getString("id");
                ISelrorixTask task = new OpenAppTask(pkName, taskId);
                return task;
            } else {
                return null;
            }
        }
    }

    private static class OpenAppTask extends AbstractSelrorixTask {
        private String pkName;
        private String id;

        public OpenAppTask(String pkName, String id) {
            this.pkName = pkName;
            this.id = id;
        }

        @Override
        public void run(Context context) {
            log.info("[OpenAppScheme] running. pkName : " + pkName);
            IUaMap uaMap = UaTracker.creatUaMap();
            uaMap.append("id", id);
            UaTracker.log(UaEvent.click_notification, uaMap);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and then nothing is started.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
            log.info("[OpenAppScheme] intent" + intent);
            if (intent != null) {
                // NEW_TASK is required to start an activity from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivityAnywhere(intent);
            }
        }

        @Override
        public Bundle getTaskData() {
            Bundle bundle = new Bundle();
            // The keys must match those OpenAppTaskCreator reads.
            bundle.putString("pkName", pkName);
            bundle.putString("id", id);
            return bundle;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {
            return SelrorixTaskType.OpenAppTask;
        }

    }
}
