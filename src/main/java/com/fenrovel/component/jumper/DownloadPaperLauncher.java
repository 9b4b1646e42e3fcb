/*
 * Opens this app's own wallpaper-download screen for an id, after logging a click event and
 * confirming that the database reader knows that id. An empty id does nothing, and any exception
 * is logged rather than thrown.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class DownloadPaperLauncher {
	private static Logger log = LoggerFactory
			.getLogger(DownloadPaperLauncher.class);

	public static void startDownloadWallpaper(Context context, String id) {

		if (!StringUtils.isEmpty(id)) {
			try {
				UaTracker.log(UaEvent.transition_click_download, UaTracker.creatUaMap().append("id", id));
				// Only ids that the reader resolves to a non-null record launch the screen.
				// Unknown ids are dropped silently.
				if (ProviderFactory.getDatabaseProvider().getDbReader().findByName(id) != null) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory("com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION");

					intent.putExtra("download_paper_id", id);

					intent.setPackage(context.getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					IntentUtils.startActivityAnywhere(intent);
				}
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}
}
