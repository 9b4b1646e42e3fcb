/*
 * Watches the close-system-dialogs broadcast and calls a listener when the reason is the home key.
 * setListener must come first because it creates the receiver; until then register and unregister
 * do nothing. register may be called again after unregister, as the lock screen's resume and pause
 * do.
 */
package com.selrorix.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class SystemDialogWatcher {
	private Logger logger = null;

	private Context context;
	private IntentFilter filter;
	private HomeKeyListener listener;
	private SystemDialogReceiver receiver;

	public SystemDialogWatcher(Context context) {
		// Keeps the application context, so the watcher holds no reference to the activity.
		this.context = context.getApplicationContext();
		this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		this.logger = LoggerFactory.getLogger(SystemDialogWatcher.class);
	}

	public final void setListener(HomeKeyListener homeKeyListener) {
		this.listener = homeKeyListener;
		this.receiver = new SystemDialogReceiver();
	}

	public final void register() {
		if (this.receiver != null)
			context.registerReceiver(this.receiver, this.filter);

	}

	public final void unregister() {
		// Unregister failures, such as a receiver that is not currently registered, are logged
		// instead of thrown.
		try {
			if (this.receiver != null) {
				context.unregisterReceiver(this.receiver);
				return;
			}
		} catch (Throwable throwable) {
			logger.error("", throwable);
		}
	}

	private final class SystemDialogReceiver extends SelrorixBroadcastReceiver {
		@Override
		public final void handleReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra("reason");
				// Only the homekey reason reaches the listener.
				if ((reason != null) && (listener != null))
					if (reason.equals("homekey"))
						listener.onHomePressed();
					else if (reason.equals("recentapps")) {
						HomeKeyListener recentAppsListener = listener;
					}
			}
		}

	}
	
	public interface HomeKeyListener {
		void onHomePressed();
	}

}
