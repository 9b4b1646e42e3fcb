/*
 * Gives access to a WallpaperService.Engine and whether it is active.
 */
package com.fenrovel.component.provider.impl;

import android.service.wallpaper.WallpaperService;

public interface EngineHolder {
	boolean isEngineActive();
	WallpaperService.Engine getEngine();
}
