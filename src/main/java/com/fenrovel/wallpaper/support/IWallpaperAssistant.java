package com.fenrovel.wallpaper.support;

import android.content.Context;

/**
 * Unpacks wallpaper packages found in a scan path and applies them; WallpaperAssistantFactory
 * gives the instance to use.
 */
public interface IWallpaperAssistant {
	public void setFavoritePaperId(String id);

	public void setPreview(boolean preview);

	public void setAutoSet(boolean set);

	public void setScanPath(String path);

	public void setPendingPaperId(String pendingPaperId);

	public void start(Context context);
}
