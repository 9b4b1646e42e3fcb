/*
 * Contract each wallpaper state implements; the factory calls start each time a state becomes
 * current.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Bundle;
import android.view.MotionEvent;

public interface WallpaperState {

	void start();

	void onVisibilityChanged(boolean visible);

	void renderEngineReady();

	void onTouchEvent(MotionEvent event);

	Bundle sendCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested);

}
