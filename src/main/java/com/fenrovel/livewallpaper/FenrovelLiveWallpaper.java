/*
 * Platform wallpaper service that hands its lifecycle to the PluginHost wallpaper module. The
 * module is created in onCreate, destroyed in onDestroy and builds each engine. A non-empty
 * preview_id extra on a start intent is passed to the module as its tag.
 */
package com.fenrovel.livewallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

/**
 * live wallpaper extended from phone system's WallpaperService
 */
@SuppressLint("HandlerLeak") public class FenrovelLiveWallpaper extends WallpaperService {
	private static Logger logger = LoggerFactory.getLogger(FenrovelLiveWallpaper.class);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String tag = intent.getStringExtra("preview_id");
			if (tag != null && !"".equals(tag)) {
				PluginHost.getWallpaperModule().setTag(tag);
			}}
		// START_STICKY has the system recreate the service after it is killed, and that restart
		// can arrive with a null intent, which is why the intent is checked above.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.debug("FenrovelLiveWallpaper onCreate start");
		PluginHost.getWallpaperModule().createModule();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("onDestroy service");
		PluginHost.getWallpaperModule().destroyModule();
	}
	
	@Override
	public Engine onCreateEngine() {
		logger.debug("onCreateEngine()");
		// The module decides which engine object the system receives.
		return PluginHost.getWallpaperModule().createEngine(this);
	}
	
}
