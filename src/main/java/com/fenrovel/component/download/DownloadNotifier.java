/*
 * Builds and posts one download-center notification through a NotificationHandler, and removes it
 * again. It also tracks the current download count. The constructor requires a handler and takes
 * the application context from ProviderFactory. showNotification builds the notification from
 * string resources and the current count, then hands it to the handler under a fixed id.
 * cancelNotification removes it through that same id. updateDownloadCount stores a new count and
 * whether it went up or down, so the count must be updated before showNotification for the new
 * number to appear.
 */
package com.fenrovel.component.download;

import android.app.Notification;
import android.content.Context;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.NotificationHandler;
import com.fenrovel.component.provider.impl.OnChangeDownloadCountListener;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * 下载的通知
 */
public class DownloadNotifier {
    /**
     * Only read by showNotification, where a null title is replaced by an empty string.
     */
    private String title;
    private Logger log;
    private Context context;
    // 通知的Id
    private int notificationId;
    private List<OnChangeDownloadCountListener> listeners;
    // 通知对象
    private Notification notification;
    // 下载的数量
    private AtomicInteger downloadCount;
    /**
     * Holds 1 after the count last rose and -1 after it last fell; it stays 0 until the first
     * change.
     */
    private AtomicInteger changeDirection;
    private NotificationHandler notificationHelper;

    /**
     * 通知
     * @param notificationHandler
     */
    public DownloadNotifier (NotificationHandler notificationHandler) {
        this.log = LoggerFactory.getLogger(DownloadNotifier.class);
        this.downloadCount = new AtomicInteger(0);
        this.changeDirection = new AtomicInteger(0);

        // The counters and logger are already created when this throws, but the half-built object
        // is never returned.
        if (notificationHandler == null) {
            throw new IllegalArgumentException("notificationManager can't be null!");
        }

        // showNotification and cancelNotification both use this id, so cancel removes exactly what
        // show posted.
        this.notificationId = 34562;
        this.notificationHelper = notificationHandler;
        this.context = ProviderFactory.getContext();
        this.listeners = new ArrayList<>();
    }

    public final void showNotification (EnumUtil.DownloadType downloadType) {
        log.debug("[show(.)] [title:{}]", new Object[]{null});
        String currentTitle = title;
        String.format(context.getString(R.string.some_start_download), currentTitle == null ? "" : currentTitle);
        // A new Notification is built on every call; the previous object in the field is dropped.
        notification = new Notification(17301633, null, System.currentTimeMillis());
        notification.flags |= 0x20;
        notification.contentIntent = DownloadUtils.openDownloadCenter(downloadType);
        // The count is read at build time, so a later updateDownloadCount does not change a
        // notification already shown.
        String contentTitle = String.format(context.getString(R.string.n_downloading), this.downloadCount.get());
        String contentText = context.getString(R.string.click_open_download_center);
        notification.setLatestEventInfo(context, (CharSequence) contentTitle, (CharSequence) contentText, DownloadUtils.openDownloadCenter(downloadType));
        // The notification is posted only if setLatestEventInfo filled it: a content view before
        // Android 7, the title in the extras from then on.
        if (notification.contentView != null
                || notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null)
            notificationHelper.showNotification(notificationId, notification);
    }

    public final void cancelNotification () {
        notificationHelper.cancelNotification(notificationId);
    }

    /**
     * Nothing happens when the count is unchanged. For example, going from 2 to 5 sets the
     * direction to 1, and going from 5 to 1 sets it to -1.
     */
    public final void updateDownloadCount (int count) {
        int previous = this.downloadCount.get();
        if (previous != count) {
            this.downloadCount.set(count);
            if (count > previous) {
                this.changeDirection.set(1);
            } else {
                this.changeDirection.set(-1);
            }

            this.downloadCount.get();
            for (OnChangeDownloadCountListener listener : this.listeners) {
            }
        }
    }

}
