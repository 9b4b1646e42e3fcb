/*
 * Posts a notification for the record given through setData, built from its name, description and
 * up to three images. show loads the images at positions "0", "1" and "2" and passes them, with
 * the tap PendingIntent, to PluginHost.getScheme().buildNotification. It then sets the inherited
 * cancel broadcast as deleteIntent, posts the notification and logs a show_notification event with
 * the record id. Any exception is caught and logged, and every step after the failing one is
 * skipped.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.local.NotificationImage;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;

public class QuarterDisplayScheme extends BaseNotificationScheme {
  private static Logger LOG = LoggerFactory.getLogger(QuarterDisplayScheme.class);
  
  @TargetApi(11)
  @Override
  public final void show(Context context, PendingIntent pendingIntent) {
    try {
      LOG.info("[QuarterDisplayScheme] showing");      
      // "notification" is the system service name that returns the NotificationManager.
      NotificationManager nm = (NotificationManager) context.getSystemService("notification");
      NotificationData data = getData();
      // A missing or unreadable image comes back as null rather than throwing, and that null is
      // passed on to the builder.
      Bitmap topImage = loadQuarterImage(context, "0");
      Bitmap leftImage = loadQuarterImage(context, "1");
      Bitmap rightImage = loadQuarterImage(context, "2");
      
      Notification notification = PluginHost.getScheme().buildNotification(pendingIntent, data.getName(), data.getDescription(), topImage, leftImage, rightImage);

      // Dismissing the notification fires the cancel broadcast carrying the record id.
      notification.deleteIntent = createCancelIntent(context);
      // The id is the record id passed through parseIntOrDefault with 0 as its default argument;
      // posting again with the same id replaces the earlier notification.
      nm.notify(StringUtils.parseIntOrDefault(data.getId(), 0), notification);
      
      IUaMap map = UaTracker.creatUaMap();
      map.append("id", data.getId());
      UaTracker.log(UaEvent.show_notification, map);
    } catch (Exception e) {
      LOG.warn("[QuarterDisplayScheme] error", e);
    }
  }
  
  /**
   * Uses the first image whose pos equals the argument, ignoring later ones with the same pos;
   * returns null when none matches, the file does not load, or any exception occurs.
   */
  private Bitmap loadQuarterImage(Context context, String pos) {
    try {
      for (NotificationImage image : getData().getImageList()) {
        if (image.getPos().equals(pos)) {
          Bitmap origin = BitmapLoader.loadFile(FilePaths.resolvePath(image.getImage().getPath()));
          if (origin != null) {
            int ow = origin.getWidth();
            int oh = origin.getHeight();
            // scale to 64dp height, keeping the aspect ratio
            int nh = (int) (64 * context.getResources().getDisplayMetrics().density + 0.5F);
            // At density 2.0, nh = (int) (128 + 0.5) = 128, and a 400 x 256 source gives nw =
            // (int) (400 * (128 / 256.0)) = 200; the + 0.5F rounds to the nearest pixel.
            int nw = (int) (ow * (nh / (double) oh));
            return BitmapLoader.scaleBitmapExact(origin, nw, nh);
          }
          return null;
        }
      }
      LOG.error("[QuarterDisplayScheme] " + pos + " image not found");
    } catch (Exception e) {
      LOG.warn("[QuarterDisplayScheme] " + pos + " image exception", e);
    }
    return null;
  }
}
