/*
 * Applies a wallpaper package by id, either as a preview tag or as the real wallpaper, and is the
 * applyWallpaper hook that WallpaperAssistant calls after it scans and unzips packages. The
 * constructor sets the default scan path before any start(). A real set also updates the render
 * flags, announces success, sends the usage event and records the id as the next wallpaper.
 */
package com.fenrovel.wallpaper.support;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.util.function.WallpaperSetting;

import app.util.Logger;
import app.util.LoggerFactory;

class InvisibleWallpaperAssistant extends
	WallpaperAssistant {

	InvisibleWallpaperAssistant() {
		super();
		initScanPath();
	}

	@Override
	protected final void applyWallpaper(final String wallpaperId, boolean preview) {
		// A null id does nothing, which covers the null slots that start() can leave in its id
		// array.
		if (wallpaperId != null) {
			Logger traceLog = LoggerFactory.getLogger(InvisibleWallpaperAssistant.class);
			traceLog.info("[setWallpaper(..)] [paperid:{}] [preview:{}]",
					wallpaperId, preview);
			String currentPaperId = WallpaperSetting.getWallpaper();
			// A match is only logged, and the steps below still run.
			if (currentPaperId != null
					&& currentPaperId.equals(wallpaperId)) {
				traceLog.info(
								"[setWallpaper(..)] [currentPaperId:{}] [targetId:{}] [current paper is already shown,no need to set again!]",
								currentPaperId, wallpaperId);
			}
			traceLog.info("InvisibleWallpaperAssistant,setCurrentPreviewId:"
					+ wallpaperId);
			if (preview) {
				ProviderFactory.getWallpaperProvider().setTag(wallpaperId);
			} else {
				ProviderFactory.getRenderEngineProvider().setFlags(wallpaperId, true, false);
				ProviderFactory.getWallpaperProvider().setWallpaperPath(wallpaperId);
				notifySetSuccess();
				IUaMap params = UaTracker.creatUaMap().append("id", wallpaperId);
				UaTracker.log(UaEvent.simple_wallpaper_set,params);
			}
			
			if(!preview) {
				WallpaperSetting.setNextWallpaper(wallpaperId);
			}
		}
	}
	
	@Override
	public String toString() {
		return "InvisibleWallpaperAssistant";
	}

}
