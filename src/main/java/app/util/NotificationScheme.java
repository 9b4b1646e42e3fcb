/*
 * Draws and posts a notification whose tap action is the given PendingIntent.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;

public interface NotificationScheme {
  void show(Context context, PendingIntent pendingIntent);
}
