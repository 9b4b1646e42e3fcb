/*
 * Reports whether notification push data is available. With no network it returns false; otherwise
 * it returns the NotificationHandler load result and also saves that result to
 * PushMessagePreference.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.NotificationHandler;
import app.util.PushMessagePreference;
import app.util.PushProvider;

public class NotificationPushMessageListener extends PushProvider{
    private Logger logger = LoggerFactory.getLogger(NotificationPushMessageListener.class);

    @Override
    public final boolean isAvailable(Context context) {
        logger.info("[NotificationPushMessageListener] running");
        boolean result = false;
        if(!ProviderFactory.getStatusProvider().isNetworkAvailable()){
            logger.info("[NotificationPushMessageListener] Net not Available,return false");
            result = false;
        }else {
            result = NotificationHandler.getInstance().isLoaded(context);
            // The preference is written only on this branch, so with no network the previously
            // stored result is left unchanged.
            PushMessagePreference.getInstance().setNotificationPushDataResult(result);
        }
        return result;
    }

}
