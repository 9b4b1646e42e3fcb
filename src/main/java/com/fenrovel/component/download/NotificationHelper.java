/*
 * Posts and cancels download notifications through the system NotificationManager, looked up once
 * at construction. Errors it catches are logged instead of thrown.
 */
package com.fenrovel.component.download;

import android.app.Notification;
import android.app.NotificationManager;

import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.DownloadNotificationHandler;

public class NotificationHelper implements DownloadNotificationHandler {
    private Logger logger = LoggerFactory.getLogger(NotificationHelper.class);
    private NotificationManager notificationManager;

    NotificationHelper() {
        this.notificationManager = (NotificationManager) ProviderFactory.getContext().getSystemService("notification");
    }

    @Override
    public final void showNotification(int id, Notification notification) {
        // A null manager makes both methods silent no-ops.
        if (this.notificationManager != null) {
            try {
                this.notificationManager.notify(id, notification);
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught here, whereas cancel catches any
                // Exception.
                this.logger.debug("", e);
            }
        }
    }

    @Override
    public final void cancel(int id) {
        try {
            if (this.notificationManager != null) {
                this.notificationManager.cancel(id);
            }
        } catch (Exception e) {
            this.logger.warn("", e);
        }
    }
}
