/*
 * Runs the panel push step with no network or function check. It asks the PanelHandler singleton
 * to load, enables it, and returns true unless one of those calls throws.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelHandler;
import app.util.PushProvider;

public class PanelPushMessageListener extends PushProvider {
    private Logger logger = LoggerFactory.getLogger(PanelPushMessageListener.class);

    @Override
    public final boolean isAvailable(Context context) {
        logger.info("[PanelPushMessageListener] running start");
        
        // 更新数据
        logger.info("[PanelPushMessageListener] updateFromServer start");
        // The load result is ignored; setEnabled below runs whether or not loading succeeded.
        PanelHandler.getInstance().isLoaded(context);
        logger.info("[PanelPushMessageListener] updateFromServer end");
        
        // 下载本地数据
        logger.info("[PanelPushMessageListener] downloadAll start");
        PanelHandler.getInstance().setEnabled(context, true);
        logger.info("[PanelPushMessageListener] downloadAll end");
        
        logger.info("[PanelPushMessageListener] running end");
        return true;
    }

}
