/*
 * Builds the PendingIntent a notification fires; NotificationProvider shows nothing when this
 * returns null.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;

public interface PendingIntentProvider {
  PendingIntent createPendingIntent(Context context);
}
