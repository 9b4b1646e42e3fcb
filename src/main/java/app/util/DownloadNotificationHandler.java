/*
 * Lets the notifier post and cancel a notification by integer id.
 */
package app.util;

import android.app.Notification;

public interface DownloadNotificationHandler {
    void cancel(int i);

    void showNotification(int i, Notification notification);
}
