/*
 * Periodic network task that refreshes the wallpaper currently set. When refresh is enabled and a
 * wallpaper id exists, it pulls the server list for that id, downloads all its files, then sends a
 * WallpaperUpdateAction through the cross provider. The steps run in that order, so the engine is
 * told only after the download call has returned. Its interval comes from the refresh schedule
 * preference, and it can be limited to Wi-Fi.
 */
package com.fenrovel.component.wallpaper.protocol;

import android.content.Context;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.abs.AbstractTimingNetworkTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;

import app.util.DefinedXmlPreference;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.RefreshWallpaperSchedulePreference;
import app.util.StringUtils;

public class WallpaperUpdateTask extends AbstractTimingNetworkTask {

	private static Logger log = LoggerFactory.getLogger(WallpaperUpdateTask.class);

	public WallpaperUpdateTask() {
	}

	@Override
	public void run(Context context) {
		String wallpaperId = WallpaperSetting.getWallpaper();
		boolean refresh = RefreshWallpaperSchedulePreference.getInstance().isRefreshEnabled();
		// Refresh being off or the id being empty or null skips the whole run, logging both
		// values.
		if (!refresh || StringUtils.isEmpty(wallpaperId)) {
			log.debug("WallpaperUpdateTask not update, refresh:{} wallpaper_id:{}", refresh, wallpaperId);
			return;
		}
		log.debug("WallpaperUpdateTask run start {}", wallpaperId);
		log.debug("WallpaperUpdateTask updateFromServer start {}", wallpaperId);
		WallpaperUpdateManager.getInstance().updateFromServer(wallpaperId);
		log.debug("WallpaperUpdateTask updateFromServer end {}", wallpaperId);

		log.debug("WallpaperUpdateTask downloadAll start {}", wallpaperId);
		WallpaperUpdateManager.getInstance().downloadAll(wallpaperId);
		log.debug("WallpaperUpdateTask downloadAll end {}", wallpaperId);

		log.debug("WallpaperUpdateTask javaCallEngine start {}", wallpaperId);
		ProviderFactory.getCrossProvider().handleActionRequest(new WallpaperUpdateAction());
		log.debug("WallpaperUpdateTask javaCallEngine end {}", wallpaperId);

		log.debug("WallpaperUpdateTask run end {}", wallpaperId);
	}

	@Override
	public long frequency() {
		// Interval in milliseconds from the schedule preference, read on every call rather than
		// cached.
		long ret = RefreshWallpaperSchedulePreference.getInstance().getRefreshIntervalMillis();
		log.debug("WallpaperUpdateTask frequency {}", ret);
		return ret;
	}

	@Override
	public boolean canRunnable() {
		// With the Wi-Fi-only preference on, the answer is decided here: true on Wi-Fi and false
		// for any other network status, without consulting the base class; otherwise the base rule
		// applies.
		if (DefinedXmlPreference.getInstance().isWifiWallpaperAutoUpdate()) {
			IStatusProvider status = ProviderFactory.getStatusProvider();
			IStatusProvider.NetStatus net = status.getNetStatus();
			if (net == IStatusProvider.NetStatus.APN_WIFI) {
				return true;
			} else {
				return false;
			}
		}
		return super.canRunnable();
	}

	@Override
	public EnumUtil.TaskName taskName() {
		return EnumUtil.TaskName.wallpaper_update;
	}

}
