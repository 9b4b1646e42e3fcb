/*
 * Builds a notification PendingIntent whose task opens a screen of the host app chosen by a jump
 * type: a wallpaper download, a wallpaper category, or a named activity class. createPendingIntent
 * returns null without a message or type; otherwise it wraps a JumpSelrorixTask in a service
 * intent. The task saves its type name, message and id to a Bundle, and JumpSelrorixTaskCreator
 * restores them, reading the type back with Jump_Type.valueOf. On run, the task logs the click and
 * builds an intent for its type. It falls back to the main-screen action, limits the intent to the
 * app's own package, and starts it unless the forbid_open_homepage switch is on.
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
import com.fenrovel.util.function.Function;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PendingIntentProvider;
import app.util.StringUtils;

public final class JumpSelrorixScheme implements PendingIntentProvider {
    private Jump_Type jumpType;
    /**
     * Its meaning depends on jumpType: a wallpaper id for jump_download, a category tag id for
     * jump_category, or an activity class name for jump_activity.
     */
    private String message;
    private String taskId;

    /**
     * Constant names are stored with name() and read back with valueOf, so renaming a constant
     * makes saved tasks with the old name fail to restore.
     */
    public enum Jump_Type {
        jump_download, jump_category, jump_activity
    }

    public JumpSelrorixScheme(Jump_Type jumpType, String msg, String taskId) {
        this.jumpType = jumpType;
        this.message = msg;
        this.taskId = taskId;
    }

    @Override
    public final PendingIntent createPendingIntent(Context context) {
        if (message == null || jumpType == null) {
            return null;
        }

        Intent intent = ProviderFactory.getTaskServiceProvider().createTaskIntent(context,
                new JumpSelrorixTask(jumpType, message, taskId));
        // The request code comes from taskId parsed as an int, with 0 for null or non-numeric ids,
        // as in the other schemes here.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                StringUtils.parseIntOrDefault(taskId, 0), intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        return pendingIntent;
    }

    public static final class JumpSelrorixTaskCreator extends AbstractTaskAdapter2 {

        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            if (bundle != null) {
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when "type" is missing.
                Jump_Type type = Jump_Type.valueOf(bundle.getString("type"));
                String msg = bundle.getString("msg");
                String taskId = bundle.getString("id");
                ISelrorixTask task = new JumpSelrorixTask(type, msg, taskId);
                return task;
            } else {
                return null;
            }
        }
    }


    private static class JumpSelrorixTask extends AbstractSelrorixTask {
        private static Logger log = LoggerFactory.getLogger(JumpSelrorixTask.class);

        private Jump_Type type;
        private String msg;
        private String id;

        private JumpSelrorixTask(Jump_Type type, String msg, String id) {
            this.type = type;
            this.msg = msg;
            this.id = id;
        }

        @Override
        public void run(Context context) {
            log.info("[JumpSelrorixTask] running");
            // The click event is recorded before routing, so it is logged even when nothing is
            // started later.
            IUaMap uaMap = UaTracker.creatUaMap();
            uaMap.append("id", this.id);
            UaTracker.log(UaEvent.click_notification, uaMap);
            Intent pkgIntent = null;
            log.debug("type = {}", type);
            if (type == Jump_Type.jump_download) {
                // A separate download event is keyed by the wallpaper id. The download screen is
                // targeted only if the database has an entry with that name; otherwise pkgIntent
                // stays null and the default screen opens.
                UaTracker.log(UaEvent.transition_click_download, UaTracker.creatUaMap().append("id", msg));
                if (ProviderFactory.getDatabaseProvider().getDbReader().findByName(msg) != null) {
                    pkgIntent = new Intent(Intent.ACTION_MAIN);
                    pkgIntent.addCategory("com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION");
                    pkgIntent.putExtra("download_paper_id", msg);
                }
            } else if (type == Jump_Type.jump_category) {
                pkgIntent = new Intent(Intent.ACTION_MAIN);
                pkgIntent.addCategory("com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER");
                pkgIntent.putExtra("show_classify_tag_id", msg);
            } else if (type == Jump_Type.jump_activity) {
                pkgIntent = new Intent(Intent.ACTION_MAIN);
                pkgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The class name is resolved inside this app's own package, so msg must be a fully
                // qualified activity class of the host app.
                pkgIntent.setClassName(context.getPackageName(), msg);
                pkgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // 1、默认打开主界面
            if (pkgIntent == null) {
                pkgIntent = new Intent("action.com.selrorix.handpetactivity.OPEN");
                pkgIntent.setPackage(context.getPackageName());
            }
            // Every branch, including the default, ends up limited to this app's package, and
            // NEW_TASK is needed because the start happens from a task, not an activity.
            pkgIntent.setPackage(context.getPackageName());
            pkgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // When the switch is enabled, the task only logs and starts nothing.
            if (!Function.forbid_open_homepage.isEnable()) {
                try {
                    IntentUtils.startPackageActivity(pkgIntent);
                } catch (Exception e) {
                    log.error(e);
                }
            }

        }

        @Override
        public Bundle getTaskData() {
            Bundle bundle = new Bundle();
            // The type is stored by name() so the creator's valueOf can read it back; type must be
            // non-null here.
            bundle.putString("type", type.name());
            bundle.putString("msg", msg);
            bundle.putString("id", id);
            return bundle;

        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {
            return SelrorixTaskType.JumpSelrorixTask;
        }

    }

}
