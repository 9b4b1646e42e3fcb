/*
 * Initial wallpaper state: start launches an InitRunnable on a new thread, and the helpers here
 * give it bounded waits for the surface, the sdcard and a paper id. Both the runnable's finish and
 * a render-ready signal call changeToShowingState, which picks showing or pause from engine
 * visibility. Fields that are not private are shared with the runnable.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.livewallpaper.FenrovelEngine;
import com.fenrovel.util.function.Function;

import app.util.PetSysStatusPreference;

class InitState extends BaseWallpaperState {
	Logger logger = null;

	private boolean sdcardLoading = false;
	private boolean rendered = false;
	boolean wallpaperReady = false;

	/**
	 * Held by the runnable while it waits for a paper id and applies the wallpaper.
	 */
	Object initLock = new Object();
	boolean initRunning = false;
	private Runnable initRunnable = new InitRunnable(this);

	Handler mainHandler;

	InitState(FenrovelEngine wallpaper, WallpaperStateFactory fatory) {
		super(wallpaper, fatory);
		logger = LoggerFactory.getLogger(InitState.class);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {

	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		logger.debug("onTouchEvent()");
	}

	@Override
	public final Bundle sendCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		return null;
	}

	@Override
	public final void start() {
		super.start();
		logger.debug("start()");
		rendered = false;
		// Starts a new thread on every entry into this state; the runnable's own flag sends it
		// back at once if another is still working.
		new Thread(initRunnable).start();
	}

	final void waitForPaperId() {
		// At most 30 sleeps of 100 ms, about three seconds, and only while the preview function is
		// on, the id is empty and the engine is in preview.
		int cycle = 30;
		while (Function.wallpaper_preview.isEnable() && TextUtils.isEmpty(ProviderFactory.getWallpaperProvider().getWallpaperPath()) && getEngine().isPreview() && cycle > 0) {
			cycle--;
			try {
				Thread.sleep(100L);
				logger.info("mBackground not Shown ,sleep 100ms");
			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}
	}

	final boolean waitForSurface() {
		// At most 20 sleeps of 100 ms; returns true only if the surface has finished creating.
		int cycle = 20;
		while (getEngine().getSurfaceHolder().isCreating() && cycle > 0) {
			cycle--;
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}

		boolean ready = !getEngine().getSurfaceHolder().isCreating();

		return ready;
	}

	final boolean waitForSdcard() {
		// Budget of 120000 ms spent 1000 ms per sleep. A removed sdcard ends the wait once the
		// budget drops below 100000, after 21 sleeps. The first pass only sets the loading flag
		// without sleeping, and an interrupted sleep does not reduce the budget.
		int timeout = 40 * 3000;

		while (!Function.wallpaper_preview.isEnable() && timeout > 0 && PetSysStatusPreference.getInstance().isFirstInstalledInSdcard()
				&& !(ProviderFactory.getStatusProvider().isSdcardRemoved() && timeout < 100000) && !ProviderFactory.getStatusProvider().isSdcardMounted()) {

			logger.debug("Installed in sdcard but sdcard not prepared");

			if (sdcardLoading) {
				logger.debug("sdcard already loading ,sleep");
				try {
					Thread.sleep(1000L);
					timeout -= 1000;
				} catch (InterruptedException e) {
					logger.error("", e);
				}
			} else {
				this.sdcardLoading = true;
			}
		}

		if (timeout == 0) {
			logger.debug("timeout and sdcard is ready:" + ProviderFactory.getStatusProvider().isSdcardMounted());
		} else {
			logger.debug("sdcard mount is ready:" + ProviderFactory.getStatusProvider().isSdcardMounted());
		}

		sdcardLoading = false;

		return ProviderFactory.getStatusProvider().isSdcardMounted();
	}

	@Override
	public final void renderEngineReady() {
		logger.debug("renderEngineReady()");
		// Switches at once, without waiting for the init thread.
		rendered = true;
		changeToShowingState();
	}

	final void changeToShowingState() {
		logger.debug("changeToShowingState()={},{},{},{},{}", rendered, 0, getEngine().isPreview(), getEngine(), ProviderFactory.getWallpaperProvider().getEngineHolder());
		// With the preview function on, this state's own engine decides; otherwise the engine the
		// provider currently holds decides.
		if (Function.wallpaper_preview.isEnable()) {
			if (getEngine().isVisible()) {
				getFactory().setState(WallpaperStateFactory.WallpaperStateType.SHOWING);
			} else {
				getFactory().setState(WallpaperStateFactory.WallpaperStateType.PAUSE);
			}
		} else {
			if (ProviderFactory.getWallpaperProvider().getEngineHolder().getEngine().isVisible()) {
				getFactory().setState(WallpaperStateFactory.WallpaperStateType.SHOWING);
			} else {
				getFactory().setState(WallpaperStateFactory.WallpaperStateType.PAUSE);
			}
		}
	}
}
