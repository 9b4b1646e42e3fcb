/*
 * Builds the PendingIntent for a notification that opens a package's Play Store details page, or
 * falls back to an APK download scheme. createPendingIntent scans the installed packages for the
 * Play Store and checks the UI session state. When both allow it, it wraps a JumpGooglePlayTask in
 * a service intent from the task service provider; otherwise it hands the same url, package and id
 * to DownloadApkScheme. The task stores its package and id in a Bundle under "pkgName" and "id",
 * and JumpGooglePlayTaskCreator rebuilds it from those keys. When the task runs, it records a
 * notification click and starts the store's details activity.
 */
package com.fenrovel.component.notification.provider.scheme;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.SessionState;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PendingIntentProvider;
import app.util.PetSysStatusPreference;
import app.util.StringUtils;

public class JumpGooglePlayScheme implements PendingIntentProvider {

    private static Logger log = LoggerFactory.getLogger(JumpGooglePlayScheme.class);

    /**
     * Package shown in the store; if it is null and the store path is chosen, createPendingIntent
     * returns null.
     */
    private String pkgName;
    private String taskId;
    /**
     * Read only when building the DownloadApkScheme fallback.
     */
    private String apkUrl;

    public JumpGooglePlayScheme(String pkgName, String apkUrl, String taskId) {
        this.pkgName = pkgName;
        this.apkUrl = apkUrl;
        this.taskId = taskId;
    }

    @Override
    public final PendingIntent createPendingIntent(Context context) {
        SessionState sessionState = ProviderFactory.getUiProvider().getSessionState();
        // Flags 0 asks for no extra package details, because only packageName is compared; the
        // loop stops at the first match.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        boolean hasInstalledGooglePlay = false;
        for (PackageInfo packageInfo : packageInfos) {
            // This local shadows the field of the same name, so the pkgName checked below is still
            // the constructor argument.
            String pkgName = packageInfo.packageName;
            if ("com.android.vending".equals(pkgName)) {
                hasInstalledGooglePlay = true;
                break;
            }
        }

        // The store path needs both the Play Store installed and a closed session; any other
        // combination goes to the download fallback.
        if (hasInstalledGooglePlay && sessionState.isClosed()) {
            PendingIntent pendingIntent = null;
            if (pkgName != null) {
                Intent intent = ProviderFactory.getTaskServiceProvider().createTaskIntent(
                        context, new JumpGooglePlayTask(pkgName, taskId));
                // The request code is taskId parsed as an int, with 0 for null or non-numeric ids
                // ("42" gives 42, "abc" gives 0), so ids that parse alike share a PendingIntent
                // slot when their intents match.
                pendingIntent = PendingIntent.getService(context,
                        StringUtils.parseIntOrDefault(taskId, 0), intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return pendingIntent;
        } else {
            // Delegates to the download scheme's own createPendingIntent, which then decides the
            // result.
            DownloadApkScheme scheme = new DownloadApkScheme(apkUrl,
                    pkgName, taskId);
            return scheme.createPendingIntent(context);
        }
    }

    /**
     * Rebuilds a JumpGooglePlayTask from the Bundle that getTaskData wrote; a null bundle yields
     * no task.
     */
    public static final class JumpGooglePlayTaskCreator extends
            AbstractTaskAdapter2 {

        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            if (bundle != null) {
                String pkgName = bundle.getString("pkgName");
                String taskId = bundle.getString("id");
                ISelrorixTask task = new JumpGooglePlayTask(pkgName, taskId);
                return task;
            } else {
                return null;
            }
        }
    }

    private static class JumpGooglePlayTask extends AbstractSelrorixTask {

        private String pkgName;
        private String id;

        public JumpGooglePlayTask(String pkgName, String id) {
            this.pkgName = pkgName;
            this.id = id;
        }

        @Override
        public void run(Context context) {
            // The click is logged with the notification id before any launch attempt, so it is
            // counted even if the launch fails.
            IUaMap uaMap = UaTracker.creatUaMap().append("id", id);
            UaTracker.log(UaEvent.click_notification, uaMap);

            launchGooglePlay(context, pkgName);
        }

        private void launchGooglePlay(Context context, String pkgName) {
            try {
                SessionState sessionState = ProviderFactory.getUiProvider().getSessionState();
                if (sessionState.isOpen() && sessionState.isClosed()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                    // The explicit component sends the intent straight to the Play Store app
                    // rather than to any handler of market: links.
                    intent.setComponent(new
                            ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
                    // NEW_TASK is set because the activity is started from a task context, not
                    // from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentUtils.startActivityAnywhere(intent);
                    // The jump is recorded only after startActivityAnywhere returns without
                    // throwing.
                    PetSysStatusPreference.getInstance().markGooglePlayJump();
                }
            } catch (Throwable e) {
                JumpGooglePlayScheme.log.warn("google_play", e);
            }
        }


        @Override
        public Bundle getTaskData() {
            // The keys must stay "pkgName" and "id" to match JumpGooglePlayTaskCreator.
            Bundle bundle = new Bundle();
            bundle.putString("pkgName", pkgName);
            bundle.putString("id", id);
            return bundle;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {
            return SelrorixTaskType.JumpGooglePlayTask;
        }
    }

}
