package com.taobao.newxp.imagecache.utils;

import android.content.Context;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the ad image cache, of which
 * only the parameters are used.
 */
public final class ImageCache {

	private ImageCache() {
	}

	/** Where the cache lives and how much memory it may take. */
	public static class ImageCacheParams {

		private final String uniqueName;
		private float memCachePercent;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}

		public void setMemCachePercent(float percent) {
			this.memCachePercent = percent;
		}
	}
}
