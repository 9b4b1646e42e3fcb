/*
 * Tracks the wallpaper's horizontal position for the engine controller interface. Offset callbacks
 * store a position and a target, attachEngine looks up the platform engine's pending x-offset
 * field by reflection, and onEngineStart rereads the position from that field when the lookup
 * succeeded. With position mode on, it derives a page offset for active engines; otherwise it
 * clears a pending reset flag. Errors are logged, not thrown.
 */
package com.fenrovel.livewallpaper;

import android.service.wallpaper.WallpaperService;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.WallpaperEngineController;

import java.lang.reflect.Field;

import app.util.Logger;
import app.util.LoggerFactory;

class WallpaperOffsetAdjuster implements WallpaperEngineController {

	private Logger logger = LoggerFactory.getLogger(WallpaperOffsetAdjuster.class);
	private static boolean POSITION_ENABLED = false;
	private boolean resetPending = false;

	private float position = 0f;
	private float targetPosition = 0f;
	private int offsetBase = 0;

	private Field offsetField = null;
	private WallpaperService.Engine engine = null;
	private int pageCount = 0;

	
	/**
	 * pageCount scales the position into an offset in onEngineStart.
	 */
	public WallpaperOffsetAdjuster(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public final void onScaleChanged(float scale) {
		position = scale;
	}

	@Override
	public final void onOffsetChanged(float offset) {
		targetPosition = offset;
	}

	@Override
	public final void onEngineStart() {
		try {

			if (offsetField != null) {
				// Reads the framework's pending x-offset from the attached engine, which replaces
				// the value last passed to onScaleChanged.
				position = offsetField.getFloat(engine);
			}
			if (POSITION_ENABLED) {

				if (ProviderFactory.getWallpaperProvider().getEngineHolder().isEngineActive()) {
					// For example, position 0.5 with pageCount 4 and offsetBase 0 gives
					// -(int)(2.0) + 0 = -2.
					int offset = -(int) ((position) * pageCount) + offsetBase;
					logger.debug("doSetPosition() 6 = {}", offset);
				} else {
					logger.debug("doSetPosition() 7");
				}

			} else {
				logger.debug("doSetPosition() 4");
				if (resetPending) {
					resetPending = false;
					logger.debug("doSetPosition() 5");
				}
			}
		} catch (Exception e) {
			logger.warn("", e);
		}

	}

	@Override
	public final void attachEngine(WallpaperService.Engine engine) {
		logger.debug("onCreateEngine()");

		try {
			// Reflects on a private framework field, and the engine is stored only if the lookup
			// succeeds. When the lookup fails, the field stays null and the position comes only
			// from onScaleChanged.
			offsetField = WallpaperService.Engine.class.getDeclaredField("mPendingXOffset");
			offsetField.setAccessible(true);
			this.engine = engine;
		} catch (SecurityException e) {
			logger.warn("", e);
		} catch (NoSuchFieldException e) {
			logger.warn("", e);
		} catch (Exception e) {
			logger.warn("", e);
		}

		if (offsetField == null) {
			logger.error("reflection error!");
		}

	}
}
