/*
 * Runs as a service that passes its start and destroy events to the lock-screen module's service
 * lifecycle. The lifecycle is looked up again on each call and skipped when the module returns
 * none, and onBind returns null so the service cannot be bound.
 */
package com.selrorix.lockscreen.service;

import android.content.Intent;
import android.os.IBinder;

import com.fenrovel.planting.utils.SelrorixRootService;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;
import app.util.ServiceLifecycle;

public class LockerService extends SelrorixRootService {
    private static Logger logger = LoggerFactory.getLogger(LockerService.class);

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("onStartCommand");
        ServiceLifecycle serviceLifecycle = PluginHost.getLockScreenModule()
                .getBridge();
        if (null != serviceLifecycle) {
            serviceLifecycle.onStartService(intent, this);
        }
        // 1 is Service.START_STICKY, which asks the system to recreate the service after it is
        // killed.
        return 1;
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        // super.onDestroy runs before the module is told.
        super.onDestroy();
        // As in onStartCommand, a module without a service lifecycle is skipped.
        ServiceLifecycle serviceLifecycle = PluginHost.getLockScreenModule().getBridge();
        if (null != serviceLifecycle) {
            serviceLifecycle.onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
