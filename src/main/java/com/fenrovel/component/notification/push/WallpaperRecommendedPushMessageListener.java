/*
 * Gates and performs the recommended-wallpaper push step. It returns false when the network is
 * unavailable or the show_cashslide function is enabled. Otherwise it asks the notification
 * provider's push list to load, then returns false if the Wi-Fi-only setting is on and the
 * connection is not Wi-Fi. If it continues, it enables and loads the list, refreshing the isolate
 * provider and panel widget when wallpapers come back.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;

import java.util.List;

import app.util.DefinedXmlPreference;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushProvider;

/**
 * Gate for recommended-wallpaper pushes; it shares the Wi-Fi-only setting with
 * WallpaperRecommendedSelrorixTask.
 */
public class WallpaperRecommendedPushMessageListener extends PushProvider {
    private Logger logger = LoggerFactory.getLogger(WallpaperRecommendedPushMessageListener.class);

   
    @Override
    public final boolean isAvailable(Context context) {
        logger.info("[WallpaperRecommendedPushMessageListener] running start");
        // Network status is read before the availability check and is used only for the Wi-Fi test
        // further down.
        IStatusProvider.NetStatus netStatus = ProviderFactory.getStatusProvider().getNetStatus();
        if (!ProviderFactory.getStatusProvider().isNetworkAvailable()|| Function.show_cashslide.isEnable()) {
            logger.info("[WallpaperRecommendedPushMessageListener] Net not Available,return false");
            return false;
        } else {
            // 更新数据
            logger.info("[WallpaperRecommendedPushMessageListener] updateFromServer start");
            // The load result is ignored, and this call runs even when the Wi-Fi test below then
            // returns false.
            ProviderFactory.getNotificationProvider().getPushList().isLoaded(context);
            logger.info("[WallpaperRecommendedPushMessageListener] updateFromServer end");
            // With the setting on, any status other than APN_WIFI stops here, before setEnabled is
            // reached.
            if (DefinedXmlPreference.getInstance().isWifiWallpaperAutoUpdate()
                && netStatus != IStatusProvider.NetStatus.APN_WIFI) {
                logger.info("[WallpaperRecommendedPushMessageListener] enabled is false,return false");
                return false;
            }
            
            logger.info("[WallpaperRecommendedPushMessageListener] downloadAll start");
            ProviderFactory.getNotificationProvider().getPushList().setEnabled(context, true);
            logger.info("[WallpaperRecommendedPushMessageListener] downloadAll end");
            List<WallpaperRecommendedContentData> wallpapers = ProviderFactory.getNotificationProvider().getPushList().loadContents(context);
            if (wallpapers != null && wallpapers.size() > 0) {
                logger.info("[WallpaperRecommendedPushMessageListener] notifyHasNewWallpaper list:{}", wallpapers.size());
                ProviderFactory.getIsolateProvider().refresh();
                ProviderFactory.getPanelProvider().resumeWidget();
            } else {
                logger.info("[WallpaperRecommendedPushMessageListener] has no new wallpaper");
            }
            logger.info("[WallpaperRecommendedPushMessageListener] running end");
            // Returns true whether or not any wallpapers were loaded.
            return true;
        }

    }

}
