/*
 * Joins a NotificationScheme, which draws the notification, with a PendingIntentProvider, which
 * supplies its tap action. show is static and needs no instance. It asks the provider for the
 * PendingIntent and passes it to the scheme, logging a warning and showing nothing when either
 * scheme or the intent is null.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;

public class NotificationProvider {
  private static Logger            LOG       = LoggerFactory.getLogger(NotificationProvider.class);
  private static NotificationProvider instance = new NotificationProvider();
  
  private NotificationProvider() { 
  }
  
  public static NotificationProvider getInstance() {
    return instance;
  }
  
  public static void show(Context context, NotificationScheme dScheme, PendingIntentProvider eScheme) {
    if (dScheme == null || eScheme == null) {
      LOG.warn("[NotificationProvider] dScheme==null or eScheme==null");
      return;
    }
    PendingIntent pIntent = eScheme.createPendingIntent(context);
    if (pIntent == null) {
      LOG.warn("[NotificationProvider] PendingIntent pIntent==null");
      return;
    }
    dScheme.show(context, pIntent);
  }
}
