/*
 * Broadcast receiver that stops the SelrorixRootService it was built with whenever a broadcast
 * reaches it, and logs the action first.
 */
package com.fenrovel.planting.utils;

import android.content.Context;
import android.content.Intent;

import app.util.Logger;
import app.util.LoggerFactory;

final class ServiceStopReceiver
        extends SelrorixBroadcastReceiver {
    ServiceStopReceiver(SelrorixRootService service) {
        this.service = service;
    }

    final SelrorixRootService service;

    @Override
    public final void handleReceive(Context context, Intent intent) {
        Logger log = LoggerFactory.getLogger("SelrorixRootService");
        // A null intent is logged as the text null rather than dereferenced.
        if (log != null) {
            log.debug("onReceive={}", intent != null ? intent.getAction() : "null");
        }
        this.service.stopSelf();
    }
}
