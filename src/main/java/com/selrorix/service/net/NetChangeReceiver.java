package com.selrorix.service.net;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

/**
 * Hands every network change broadcast to the UI module. It is final, so subclasses cannot bypass
 * that hand-off.
 */
public class NetChangeReceiver extends SelrorixBroadcastReceiver {
    private static Logger log = LoggerFactory.getLogger(NetChangeReceiver.class);

    @Override
    public final void handleReceive(Context context, Intent intent) {
        log.info("[NetChangeReceiver] onReceive");
        PluginHost.getUiModule().onNetworkChange(context);
    }
}
