/*
 * Handles broadcasts sent to this receiver. For any action other than quick-boot power-on and the
 * provider sync action, it tags the intent with the UI module's tag as paper_id and starts the
 * lock screen and isolate modules. Those two actions are only logged.
 */
package com.selrorix.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

public class BootReceiver extends SelrorixBroadcastReceiver {
    private static Logger logger = LoggerFactory.getLogger(BootReceiver.class);

	@Override
	public final void handleReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        logger.info("receive action:{} intent:{}", action, intent);
        if (!"android.intent.action.QUICKBOOT_POWERON".equals(action) && !"action.com.selrorix.provider.sync".equals(action)) {
            intent.putExtra("paper_id", PluginHost.getUiModule().getModuleTag());
            PluginHost.getLockScreenModule().startModule(intent);
            PluginHost.getIsolateModule().startModule();
            return;
        }
        logger.debug("put need reset extra");
    }
}
