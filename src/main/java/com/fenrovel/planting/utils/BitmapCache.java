/*
 * Keeps one process-wide LRU cache of decoded bitmaps, sized in bytes to an eighth of the VM heap
 * limit. initCache must run first; until then puts and gets do nothing. Keys come from the two key
 * builders.
 */
package com.fenrovel.planting.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import app.util.Logger;
import app.util.LoggerFactory;

public class BitmapCache {

	private static Logger logger = LoggerFactory.getLogger(BitmapCache.class);

	private static LruCache<String, Bitmap> bitmapCache = null;

	public static void initCache() {
		if (bitmapCache == null) {
			// Size budget in bytes. With a 256 MB heap limit this gives 32 MB, and sizeOf reports
			// each entry's pixel bytes, so eviction compares like units.
			long maxMem = Runtime.getRuntime().maxMemory() / 8;
			bitmapCache = new LruCache<String, Bitmap>((int) maxMem) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
	}

	public static String buildCacheKey(String baseKey, int width, int height) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseKey);
		if (width > 0 && height > 0) {
			// Sizes are appended only when both are positive: ("a", 100, 50) gives a_100x50, while
			// ("a", 0, 50) gives plain a.
			sb.append("_").append(width).append("x").append(height);
		}
		return sb.toString();
	}

	public static String buildResourceKey(int resId) {
		return "cache_bitmap_res_" + resId;
	}

	public static void putBitmap(String key, Bitmap bitmap) {
		if (bitmapCache != null) {
			logger.debug("putBitmap={},{}", key, bitmap);
			if (key != null && bitmap != null) {
				bitmapCache.put(key, bitmap);
			}
		}
	}

	public static Bitmap getBitmap(String key) {
		logger.debug("getBitmap={}", key);
		Bitmap bitmap = null;
		if (bitmapCache != null && key != null) {
			bitmap = bitmapCache.get(key);
			// A recycled bitmap can no longer be drawn, so it is evicted and treated as a miss.
			if (bitmap != null && bitmap.isRecycled()) {
				bitmapCache.remove(key);
				bitmap = null;
			} else {
				logger.debug("getBitmap_hit={}", key);
			}
		}
		return bitmap;
	}

}
