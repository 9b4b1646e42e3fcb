/*
 * Builds an auto-cancelling notification with a custom layout holding a title, a description and
 * up to three images, all tied to one pending intent. It reads PluginHost.appContext, so
 * initContext must have run first.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.selrorix.R;

/**
 * Notification with a left image, a right image and a background image
 * around a title and a description.
 */
final class QuarterNotificationScheme implements NotificationFactory {
    @Override
    @SuppressLint("NewApi")
	public final Notification buildNotification(PendingIntent pi,
                                                String title, String summary, Bitmap letf, Bitmap right,
                                                Bitmap background) {
        Notification notification = new Notification();
        // Ticker text is the title; tapping fires pi and clears the notification through
        // FLAG_AUTO_CANCEL.
        notification.icon = R.drawable.icon_logo_push;
        notification.tickerText = title;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pi;
        RemoteViews view = new RemoteViews(PluginHost.appContext
                .getPackageName(), R.layout.quarter_notification);
        // Without a left bitmap the app's icon drawable is shown in its place.
        if (letf != null) {
            PluginHost.logger.info("[QuarterDisplayScheme] letf!=null");
            view.setImageViewBitmap(R.id.image_left, letf);
        } else {
            PluginHost.logger.info("[QuarterDisplayScheme] letf!=null");
            view.setImageViewResource(R.id.image_left,
                    R.drawable.icon);
        }
        view.setTextViewText(R.id.title, title);

        view.setTextViewText(R.id.description, summary);

        // Right and background images are set only when given; otherwise the layout's own content
        // stays.
        if (right != null) {
            PluginHost.logger.info("[QuarterDisplayScheme] right!=null");
            view.setImageViewBitmap(R.id.image_right, right);
        }

        if (background != null) {
            PluginHost.logger.info("[QuarterDisplayScheme] background!=null");
            view.setImageViewBitmap(R.id.image_background,
                    background);
        }
        notification.contentView = view;
        // From API 11 the pending intent also becomes the template for the layout's
        // relativelayout; below it, the standard event info is set from the same title, summary
        // and intent.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setPendingIntentTemplate(R.id.relativelayout, pi);
        } else {
            notification.setLatestEventInfo(PluginHost.appContext, title,
                    summary, pi);
        }
        return notification;
    }
}
