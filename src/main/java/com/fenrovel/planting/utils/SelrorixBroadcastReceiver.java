package com.fenrovel.planting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;
import app.util.LoggerFactory;

public abstract class SelrorixBroadcastReceiver extends BroadcastReceiver {
    private Logger logger = LoggerFactory.getLogger(SelrorixBroadcastReceiver.class);
    
    public abstract void handleReceive(Context context, Intent intent);
    
    /**
     * Final so subclasses put their logic in handleReceive; any Exception is logged and swallowed,
     * so a receiver failure never reaches the caller.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            handleReceive(context, intent);
        } catch (Exception e) {
            logger.error("", e);
        }
    }
}
