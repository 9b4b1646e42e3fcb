/*
 * Shows or cancels an Android Notification identified by an int.
 */
package com.fenrovel.component.provider.impl;

import android.app.Notification;

public interface NotificationHandler {

    void showNotification(int i, Notification notification);
    void cancelNotification(int i);
}
