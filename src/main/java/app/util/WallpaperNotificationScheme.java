/*
 * Posts a fixed-id notification. Its title and text come from string resources, with the text
 * formatted using the UI provider's current page, and its image is the app's notification
 * background bitmap. It does not extend BaseNotificationScheme, so it needs no NotificationData
 * and sets no deleteIntent.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

@SuppressLint("NewApi")
public class WallpaperNotificationScheme  implements NotificationScheme {
  private static Logger LOG = LoggerFactory.getLogger(WallpaperNotificationScheme.class);

  @Override
  public final void show(Context context, PendingIntent pendingIntent) {
    LOG.info("[JumpSetWallpaperScheme] showing");
    NotificationManager nm = (NotificationManager) context.getSystemService("notification");
    String title = context.getString(R.string.find_mystery_gift);
    String content = String.format(context.getString(R.string.receive_at_once), ProviderFactory.getUiProvider().getCurrentPage());
    
    Resources res = context.getResources();
    Drawable bg = res.getDrawable(R.drawable.img_notification_background);
    Bitmap bitmap = null;
    if (bg != null) {
      // The cast assumes the resource is a bitmap drawable; any other drawable type throws
      // ClassCastException, which this method does not catch.
      BitmapDrawable bitmapDrawable = (BitmapDrawable) bg;
      bitmap = bitmapDrawable.getBitmap();
    }
    
    // The background bitmap goes in the last image argument, and the two before it are left null.
    Notification notification = PluginHost.getScheme().buildNotification(pendingIntent, title, content, null, null, bitmap);
    // A constant id means each call replaces this scheme's previous notification instead of adding
    // another.
    int notiId = 1357924680;
    nm.notify(notiId, notification);
  }
}
