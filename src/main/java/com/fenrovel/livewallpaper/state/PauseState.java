/*
 * State for an engine that is not visible. When it becomes visible again it checks whether the
 * wallpaper changed while paused: if not it moves to showing, otherwise it lowers the change flag
 * and moves to init so the wallpaper is loaded again.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Bundle;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.livewallpaper.FenrovelEngine;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;

class PauseState extends BaseWallpaperState {
	private Logger logger = LoggerFactory.getLogger(PauseState.class);

	PauseState(FenrovelEngine fatory, WallpaperStateFactory state) {
		super(fatory, state);
	}

	private void waitForShownPaperId() {
		// Waits at most five sleeps of 100 ms, about half a second, for a paper id, and only while
		// the preview function is on.
		int cycle = 5;
		while (Function.wallpaper_preview.isEnable() && StringUtils.isEmpty(ProviderFactory.getWallpaperProvider().getWallpaperPath()) && cycle > 0) {
			logger.info("mCurrentShownPaperId is empty,sleep 100ms");
			cycle--;
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {

		if (visible) {
			logger.debug("FenrovelEngine.this:" + getEngine().hashCode());
			logger.debug("onVisibilityChanged mCurrentShownPaperId={}，{}", ProviderFactory.getWallpaperProvider().getWallpaperPath());

			waitForShownPaperId();

			// Counts as changed when the provider's flag is raised, or when, outside preview with
			// the preview function on, the current id differs from the saved wallpaper.
			boolean isWallpaperJustChanged = (ProviderFactory.getWallpaperProvider().isWallpaperSet()
					|| ((Function.wallpaper_preview.isEnable() && !getEngine().isPreview()) && !ProviderFactory.getWallpaperProvider().getWallpaperPath().equals(WallpaperSetting.getWallpaper())));

			boolean needInit = isWallpaperJustChanged;
			needInit = needInit
					|| (Function.wallpaper_preview.isEnable() && getEngine().isPreview() && !ProviderFactory.getWallpaperProvider().getWallpaperPath().equals(ProviderFactory.getWallpaperProvider().getWallpaperPath()));

			if (!needInit) {
				getFactory().setState(WallpaperStateFactory.WallpaperStateType.SHOWING);
			} else {
				logger.debug("mHasInited:false or mLiveWallPaperChanged " + " or (" + "isPreview() != mPreWallpaperModeIsPreview,init it");
				// Lowered before init so the change is handled once.
				ProviderFactory.getWallpaperProvider().applyWallpaper();

				logger.debug("initRunnable start by onVisibilityChanged");
				getFactory().setState(WallpaperStateFactory.WallpaperStateType.INIT);
			}
		} else {
			// Becoming hidden while paused keeps this state.
			logger.debug("visiable=false");
		}
	}

	@Override
	public final Bundle sendCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		return null;
	}
}
