/*
 * Bound service whose binder comes from the PluginHost wallpaper module, so clients that bind to
 * it talk to that module; create and destroy only add logging around the superclass calls.
 */
package com.fenrovel.livewallpaper;

import android.content.Intent;
import android.os.IBinder;

import com.fenrovel.planting.utils.SelrorixRootService;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

public class SelrorixWallpaperIPCService extends SelrorixRootService {
	private Logger logger = LoggerFactory.getLogger(SelrorixWallpaperIPCService.class);
	@Override
	public void onCreate() {
		logger.debug("SelrorixWallpaperService_onCreate()");
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		logger.debug("onBind()");
		// Each bind returns whatever binder the module provides at that moment.
		return PluginHost.getWallpaperModule().getBinder();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("SelrorixWallpaperService_onDestroy()");
	}

}
