/*
 * Supplies a screen-sized bitmap of the current wallpaper to the panel widget. It decodes again
 * only when the wallpaper name changes or the cached bitmap is gone.
 */
package com.selrorix.lockscreen.main;

import android.graphics.Bitmap;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.BitmapProvider;

public final class WallpaperBitmapProvider implements BitmapProvider {
	private Bitmap bitmap;
	private String wallpaperId;

	@Override
	public final Bitmap getBitmap() {
		String newWallpaperId;
		String name = LockscreenWallpaperManager.getInstance().getName();
		// A null name never matches the cache, so each such call decodes again. The old bitmap is
		// recycled first to release its pixels.
		if ((name == null) || (bitmap == null) || bitmap.isRecycled() || !name.equals(wallpaperId)) {
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				bitmap.recycle();
				bitmap = null;
			}
			wallpaperId = name;
			newWallpaperId = wallpaperId;
			int width = ProviderFactory.getStatusProvider().getScreenWidth();
			int height = ProviderFactory.getStatusProvider().getScreenHeight();
			bitmap = ProviderFactory.getUiProvider().getBitmapUtils().decodeBitmap(newWallpaperId, width, height);
		}
		return bitmap;
	}
}
