/*
 * Decides whether a cash-slide push may run. It returns false when there is no network and asks
 * the CashSlideHandler singleton to load on any network. Only on Wi-Fi does it go on to enable
 * that handler and return true.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;

import app.util.CashSlideHandler;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushProvider;

public class CashSlidePushMessageListener extends PushProvider{
    private Logger logger = LoggerFactory.getLogger(CashSlidePushMessageListener.class);

    @Override
    public final boolean isAvailable(Context context) throws Exception {
        logger.info("running start");
        if(!ProviderFactory.getStatusProvider().isNetworkAvailable()){
            logger.info("Net not Available,return false");
            return false;
        }
        // 更新数据
        logger.info("updateFromServer start");
        // The load result is ignored, and this call runs on any available network, before the
        // Wi-Fi check below.
        CashSlideHandler.getInstance().isLoaded(context);
        logger.info("updateFromServer end");
        
        // Wifi状态才会进行下载资源
        if (ProviderFactory.getStatusProvider().getNetStatus() != IStatusProvider.NetStatus.APN_WIFI) {
            logger.info("[CashSlidePushMessageListener] enabled is false,return false");
            return false;
        }
        
        logger.info(" downloadAll start");
        // Reached only on Wi-Fi. Exceptions from either handler call propagate, because the method
        // declares throws Exception.
        CashSlideHandler.getInstance().setEnabled(context, true);
        logger.info(" downloadAll end");
        
        logger.info("running end");
        return true;
    }
}
