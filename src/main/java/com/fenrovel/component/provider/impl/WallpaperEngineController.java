/*
 * Takes a WallpaperService.Engine and receives its start, horizontal offset and scale changes.
 */
package com.fenrovel.component.provider.impl;

import android.service.wallpaper.WallpaperService;

public interface WallpaperEngineController {
	void attachEngine(WallpaperService.Engine engine);
	void onOffsetChanged(float xOffset);
	void onEngineStart();
	void onScaleChanged(float scale);
}
