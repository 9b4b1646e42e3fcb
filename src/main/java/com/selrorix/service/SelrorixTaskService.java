package com.selrorix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenrovel.planting.utils.SelrorixRootService;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;
import app.util.PluginMarker;

/**
 * Thin service shell that forwards its lifecycle and start intents to the task module from
 * PluginHost. Binding is refused because onBind returns null.
 */
public class SelrorixTaskService extends SelrorixRootService implements PluginMarker{

	private static Logger log = LoggerFactory.getLogger(SelrorixTaskService.class);
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.info("[SelrorixTaskService]  onStartCommand");
		// A null intent is logged and ignored rather than passed to the task module.
		if(null!=intent){
			PluginHost.getTaskModule().selrorixTaskOnStartCommand(intent);
		}
		else{
			log.info("[SelrorixTaskService]  intent =null!");
		}
		// Not sticky: if the process is killed, the system does not recreate the service just to
		// deliver a null intent.
		return Service.START_NOT_STICKY;
		
	}
	
	@Override
	public void onCreate() {
		log.info("[SelrorixTaskService]  SelrorixTaskService onCreate() ");
		super.onCreate();
		PluginHost.getTaskModule().selrorixTaskOnCreate();
	}
	
	@Override
	public void onDestroy() {
		log.info("[SelrorixTaskService] SelrorixTaskService onDestroy...");
		super.onDestroy();
		PluginHost.getTaskModule().selrorixTaskOnDestroy();
	}
	
	
}
