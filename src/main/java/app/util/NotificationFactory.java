/*
 * Builds a Notification from a content PendingIntent, title, body text and caller-supplied
 * bitmaps.
 */
package app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * 构造通知接口。
 * 
 */
public interface NotificationFactory {
	Notification buildNotification(PendingIntent contentIntent, String title,
			String body, Bitmap smallIcon, Bitmap largeIcon, Bitmap t);
}
