/*
 * Builds an ongoing download notification that shows how many downloads are running and posts it
 * through the injected handler under one fixed id. Each show therefore replaces the previous
 * notification, and cancel removes it. The running count comes from setDownloadCount, which also
 * records whether the count last rose or fell. show reads the count when it is called, so the
 * count must be set before show for it to appear in the text.
 */
package app.util;

import android.app.Notification;
import android.content.Context;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.OnChangeDownloadCountListener;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadNotifier {
    private Logger log;
    private Notification notification;
    private Context context;
    private int notificationId;
    private DownloadNotificationHandler notificationManager;
    private String title;
    private List<OnChangeDownloadCountListener> listeners;
    private AtomicInteger downloadCount;
    private AtomicInteger lastChange;

    public DownloadNotifier(DownloadNotificationHandler notificationHandler) {
        this.log = LoggerFactory.getLogger(DownloadNotifier.class);
        this.downloadCount = new AtomicInteger(0);
        this.lastChange = new AtomicInteger(0);
        // This check runs after the counters are created; a null handler makes construction fail
        // with IllegalArgumentException.
        if (notificationHandler == null) {
            throw new IllegalArgumentException(
                    "notificationManager can't be null!");
        }
        // show and cancel share this id, so only one download notification exists at a time.
        this.notificationId = 34562;
        this.notificationManager = notificationHandler;
        this.context = ProviderFactory.getContext();
        this.listeners = new ArrayList();
    }

    public final void show(EnumUtil.DownloadType downloadType,
            boolean z) {
        this.log.debug("[show(.)] [title:{}]", new Object[] { null });
        String string = this.context.getString(R.string.some_start_download);
        Object[] objArr = new Object[1];
        // A null title is formatted as an empty string rather than the text "null".
        if (this.title == null) {
            objArr[0] = "";
        } else {
            objArr[0] = this.title;
        }
        String format = String.format(string, objArr);
        // With z false the notification has no ticker text.
        String str = !z ? null : format;
        this.notification = new Notification(
                android.R.drawable.stat_sys_download, str, System
                        .currentTimeMillis());
        Notification notification = this.notification;
        // Adds a flag bit and keeps whatever flags the constructor already set.
        notification.flags |= 32;
        this.notification.contentIntent = DownloadUtils
                .openDownloadCenter(downloadType);
        this.notification
                .setLatestEventInfo(
                        this.context,
                        String.format(this.context
                                .getString(R.string.n_downloading), Integer
                                .valueOf(this.downloadCount.get())),
                        this.context
                                .getString(R.string.click_open_download_center),
                        DownloadUtils.openDownloadCenter(downloadType));
        // Nothing is shown when setLatestEventInfo did not fill the notification: a content view
        // before Android 7, the title in the extras from then on.
        if (this.notification.contentView != null
                || this.notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
            this.notificationManager.showNotification(
                    this.notificationId, this.notification);
        }
    }

    public final void cancel() {
        // Removes the notification last posted by show, if there is one, because both use
        // notificationId.
        this.notificationManager.cancel(this.notificationId);
    }

    /**
     * Does nothing when the count is unchanged. Otherwise lastChange becomes 1 for a rise and -1
     * for a fall: 2 to 3 gives 1, and 3 to 0 gives -1.
     */
    public final void setDownloadCount(int i) {
        int i2 = this.downloadCount.get();
        if (i2 != i) {
            this.downloadCount.set(i);
            if (i > i2) {
                this.lastChange.set(1);
            } else {
                this.lastChange.set(-1);
            }
            this.downloadCount.get();
            for (OnChangeDownloadCountListener listener : this.listeners) {
            }
        }
    }
}
