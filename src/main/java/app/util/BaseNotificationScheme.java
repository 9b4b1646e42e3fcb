/*
 * Base for notification schemes that act on one NotificationData record. Callers must call setData
 * before show, because getData and createCancelIntent both read the stored record.
 * createCancelIntent builds a broadcast PendingIntent that carries the record's id under the
 * cancel action.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.NotificationData;

public abstract class BaseNotificationScheme implements NotificationScheme {
  private NotificationData data;
  
  protected final NotificationData getData() {
    return data;
  }
  
  public final void setData(NotificationData data) {
    this.data = data;
  }
  
  /**
   * data must already be set, or data.getId() throws NullPointerException; setPackage limits
   * delivery to receivers in this app's own package.
   */
  protected final PendingIntent createCancelIntent(Context context) {
    Intent intent = new Intent();
    intent.putExtra("notification_id", data.getId());
    intent.setPackage(context.getPackageName());
    intent.setAction("com.handper.notification.cancel.action");
    // Request code 0 plus an intent whose only varying part is an extra means every call refers to
    // one shared PendingIntent, because extras are ignored when PendingIntents are matched.
    return PendingIntent.getBroadcast(context, 0, intent, 268435456);
  }
}
