/*
 * Relays the new-wallpaper broadcast to the floating curl view on the main thread.
 */
package com.selrorix.ui.curl.isolate;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.LoggerFactory;

final class NewWallpaperReceiver extends SelrorixBroadcastReceiver {

	@Override
	public void handleReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.selrorix.Isolate.notifyhasnewwallpaper".equals(action)) {
			LoggerFactory.getLogger(CurlWindowManager.class).info("=============isolate floatCurlWin.notifyHasNewWallpaper ");
			TaskRunner.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					// floatView is read when the task runs, so a page removed between the
					// broadcast and the run is skipped.
					if (CurlWindowManager.floatView != null) {
						CurlWindowManager.floatView.notifyHasNewWallpaper();
					}
				}
			});	
			
		}
		
	}

}
