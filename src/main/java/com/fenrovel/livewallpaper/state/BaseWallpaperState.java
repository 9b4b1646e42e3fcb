/*
 * Common base for the wallpaper states: holds the engine and the factory used to switch state, and
 * gives empty start, visibility and render hooks plus a touch handler that only logs, for
 * subclasses to override.
 */
package com.fenrovel.livewallpaper.state;

import android.view.MotionEvent;

import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.livewallpaper.FenrovelEngine;

public abstract class BaseWallpaperState implements WallpaperState {

	private Logger logger = LoggerFactory.getLogger(BaseWallpaperState.class);

	private FenrovelEngine wallpaper;
	private WallpaperStateFactory factory;

	/**
	 * Package-private, so subclasses must live in this package.
	 */
	BaseWallpaperState(FenrovelEngine wallpaper, WallpaperStateFactory fatory) {
		super();
		this.wallpaper = wallpaper;
		this.factory = fatory;
	}

	public final WallpaperStateFactory getFactory() {
		return factory;
	}

	public final FenrovelEngine getEngine() {
		return wallpaper;
	}

	@Override
	public void start() {
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void renderEngineReady() {
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		logger.debug("onTouchEvent={}", event);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
