/*
 * Android service that passes each start command, with itself as the service, and its destruction
 * on to the launcher handle from PluginHost's UI module.
 */
package com.fenrovel.wallpaper.support;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.IBinder;

import com.fenrovel.planting.utils.SelrorixRootService;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;
import app.util.PluginMarker;

@SuppressLint("HandlerLeak")
public class SetWallpaperService extends SelrorixRootService implements PluginMarker {
	private Logger log = LoggerFactory.getLogger(SetWallpaperService.class);

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service offers no binding.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log.info("oncreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.info("on start");
		PluginHost.getUiModule().getLauncherHandle().onStartService(intent, this);
		// 2 is Service.START_NOT_STICKY: if the process is killed, the system does not recreate
		// the service until a new start request arrives.
		return 2;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log.info("on destroy");
		PluginHost.getUiModule().getLauncherHandle().onDestroy();
	}
}
