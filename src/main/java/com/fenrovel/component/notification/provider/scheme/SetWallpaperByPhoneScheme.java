/*
 * Builds a notification PendingIntent whose task opens the app's own set-wallpaper screen. The
 * task has no data: getTaskData returns null, and ShowSetWallpaperCreator ignores its bundle and
 * always builds a fresh task. The request code is fixed at 0, so every PendingIntent from this
 * scheme shares one slot.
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
import com.fenrovel.planting.utils.IntentUtils;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PendingIntentProvider;

public class SetWallpaperByPhoneScheme implements PendingIntentProvider {

    private static Logger log = LoggerFactory.getLogger(SetWallpaperByPhoneScheme.class);

    @Override
    public final PendingIntent createPendingIntent(Context context) {
        PendingIntent pendingIntent = null;
        Intent intent = ProviderFactory.getTaskServiceProvider().createTaskIntent(context,
                new ShowSetWallpaper());
        pendingIntent = PendingIntent.getService(context, 0,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        return pendingIntent;
    }

    public static final class ShowSetWallpaperCreator extends
            AbstractTaskAdapter2 {

        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            // The bundle is not read, which matches getTaskData returning null.
            ISelrorixTask task = new ShowSetWallpaper();
            return task;
        }
    }

    private static class ShowSetWallpaper extends AbstractSelrorixTask {
        public ShowSetWallpaper() {
        }

        @Override
        public void run(Context context) {
            Intent setWallpaperIntent = new Intent(
                    "com.selrorix.intent.action.SHOW_SET_WALLPAPER");
            // Setting the package keeps the custom action from resolving to another app.
            setWallpaperIntent.setPackage(context.getPackageName());
            setWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The suicide flag is turned on before the start and turned back off only if the start
            // throws, so it stays on only after a launch call that returned normally.
            ProviderFactory.getSuicideManagerProvider().setSuicideEnabled(true);
            try {
                IntentUtils.startPackageActivity(setWallpaperIntent);
            } catch (Exception e) {
                // This undoes the earlier enable, so a failed launch does not leave the flag set.
                ProviderFactory.getSuicideManagerProvider().setSuicideEnabled(false);
                log.warn("", e);

            }

        }

        @Override
        public Bundle getTaskData() {
            return null;
        }

        @Override
        public SelrorixTaskType getSelrorixTaskType() {
            return SelrorixTaskType.ShowSetWallpaper;
        }

    }
}
