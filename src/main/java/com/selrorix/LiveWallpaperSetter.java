/*
 * Wallpaper fallback: with the lock screen provider enabled it only records the next wallpaper id;
 * otherwise it defers to WallpaperSetter.applyWallpaper.
 */
package com.selrorix;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;

final class LiveWallpaperSetter extends WallpaperSetter {

	@Override
	public final void applyWallpaper(String paperId) {

		if (ProviderFactory.getLockscreenProvider().isEnable()) {
			WallpaperSetting.setNextWallpaper(paperId);
		} else {
			super.applyWallpaper(paperId);
		}

	}

}
