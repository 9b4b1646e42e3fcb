/*
 * Decides whether the notification at the head of the NotificationHandler queue may be shown now.
 * A "timing" notification passes at once, and any other type passes only when the time since the
 * stored last show time has reached its invalid time in milliseconds. With no queued notification
 * the check fails, except while the push data result flag is unset and the provider reports a
 * push: it then asks the handler to load, sets the flag and passes. The method is synchronized, so
 * concurrent callers on one instance get one decision at a time.
 */
package com.fenrovel.component.flashcontent.controller;

import android.content.Context;

import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.NotificationHandler;
import app.util.NotificationPreference;
import app.util.PushMessagePreference;
import app.util.StringUtils;

public class NotificationTimePackageFilter {

    private static Logger log = LoggerFactory.getLogger(NotificationTimePackageFilter.class);

    public synchronized boolean shouldPop(Context context) {
        boolean ret = false;
        NotificationHandler handler = NotificationHandler.getInstance();
        NotificationData notification = (NotificationData) handler.peek(context);
        if (notification != null) {
            if ("timing".equals(notification.getTimeType())) {
                ret = true;
                log.info("[NotificationTimePackageFilter]  type is timing,return true");
            } else {
                log.info("[NotificationTimePackageFilter]  type is common");
                long showTime = NotificationPreference.getInstance().getShowTime();
                long currentTime = System.currentTimeMillis();
                long left = currentTime - showTime;
                // A missing or unparsable invalid time becomes 0, so the check then passes
                // whenever the elapsed time is non-negative. For example, shown at 1000 and now
                // 4000 with invalid time "5000" gives left 3000, which is below 5000, so the
                // result is false.
                long invalidTime = StringUtils.parseLongOrDefault(notification.getInvalidTime(), 0L);
                if (left >= invalidTime) {
                    log.info("[NotificationTimePackageFilter]  time ready .return true;");
                    ret = true;
                } else {
                    ret = false;
                    log.error("[NotificationTimePackageFilter]  time not ready .return false");
                }
            }
        } else {
            // Once the flag is set, this fallback no longer fires, and an empty queue returns
            // false.
            if (!PushMessagePreference.getInstance().isNotificationPushDataResult()
                    && ProviderFactory.getNotificationProvider().hasPush()) {
                log.info("get notification push_data is error");
                handler.isLoaded(context);
                PushMessagePreference.getInstance().setNotificationPushDataResult(true);
                return true;
            }
            ret = false;
            log.info("[TimePackageFilter] db is emuty,nothing pop,return false");
        }
        return ret;
    }
}
