package com.fenrovel.planting.utils;

import android.app.Service;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.util.LoggerFactory;
import app.util.PluginHost;
import app.util.PluginMarker;

public abstract class SelrorixRootService extends Service implements PluginMarker {

    private long startTime;
    /**
     * Created per instance and registered in onCreate, unregistered in onDestroy; the two must
     * stay paired or unregister throws.
     */
    private SelrorixBroadcastReceiver shutdownReceiver = new ServiceStopReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerFactory.getLogger("SelrorixRootService").debug("oncreate");
        PluginHost.getSuicideManager().addCallback(this);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        filter.addAction("android.intent.action.ACTION_SHUTDOWN_IPO");
        this.registerReceiver(shutdownReceiver, filter);
        
        PluginHost.getCallback().ua("dev_service_start", new String[][]{{"name", getClass().getName()}});
        // Uses elapsedRealtime so the lifetime measure is unaffected by wall-clock changes and
        // includes sleep.
        startTime = SystemClock.elapsedRealtime();
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoggerFactory.getLogger("SelrorixRootService").debug("ondestory");
        PluginHost.getSuicideManager().removeCallback(this);
        this.unregisterReceiver(shutdownReceiver);
        
        // Seconds, truncated; for example 125400 ms alive reports 125.
        long dev = (SystemClock.elapsedRealtime() - startTime)/1000;
        PluginHost.getCallback().ua("dev_service_end", new String[][]{{"name", getClass().getName()},{"dev_value", dev+""}});
    }

}
