/*
 * Inactive state: it returns null for every command and defers visibility and touch to the base,
 * which ignores the first and only logs the second.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Bundle;
import android.view.MotionEvent;

import com.fenrovel.livewallpaper.FenrovelEngine;

final class StopState extends BaseWallpaperState {

	StopState(FenrovelEngine fatory, WallpaperStateFactory state) {
		super(fatory, state);
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
	}

	@Override
	public final Bundle sendCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		return null;
	}
}
