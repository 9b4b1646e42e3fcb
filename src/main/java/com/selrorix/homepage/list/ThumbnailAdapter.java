package com.selrorix.homepage.list;

import android.graphics.Bitmap;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.planting.utils.BitmapLoader;
import com.selrorix.homepage.view.ThumbView;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * Row binding of a thumbnail list: the holder of one cell and the decoding of a downloaded
 * thumbnail file.
 */
final class ThumbnailAdapter {
	final Logger logger = LoggerFactory.getLogger(ThumbnailAdapter.class);
	final ThumbnailLoader loader = ThumbnailLoader.getInstance();

	static final class RowBinder {

		static Bitmap loadBitmap(ThumbnailAdapter outer, String path) {
			outer.logger.debug("loadBitmap path:{}", path);
			return BitmapLoader.loadBitmap(path);
		}

		/**
		 * The wallpaper of one cell and the view that shows it.
		 */
		static final class ItemHolder {
			ThumbnailAdapter outer;
			WallpaperLocalData item;
			ThumbView view;
		}
	}
}
