package com.taobao.newxp.imagecache.utils;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: loads ad images into views.
 * It fetches nothing, so the views stay empty.
 */
public class ImageFetcher {

	public ImageFetcher(Context context, int imageSize) {
	}

	public void setFadeIn(boolean fadeIn) {
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
	}

	public void loadImage(String url, ImageView view) {
	}

	public void loadImage(String url, ImageView view, int width, int height, ExchangeDataService service,
			Promoter promoter, boolean small) {
	}

	public void loadSmallImage(String url, ImageView view) {
	}
}
