/*
 * Wallpaper setter for the preview screen. When the lock screen provider is enabled, it records
 * the path as the next wallpaper; otherwise it applies it through the base WallpaperSetter.
 */
package com.selrorix.homepage;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.WallpaperSetter;

final class PreviewWallpaperSetter extends WallpaperSetter {
	final WallpaperStagePreviewActivity activity;

	PreviewWallpaperSetter(WallpaperStagePreviewActivity pre) {
		activity = pre;
	}

	@Override
	public final void applyWallpaper(String wallpaperPath) {
		if (ProviderFactory.getLockscreenProvider().isEnable()) {
			WallpaperSetting.setNextWallpaper(wallpaperPath);
		} else {
			super.applyWallpaper(wallpaperPath);
		}
	}
}
