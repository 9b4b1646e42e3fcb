/*
 * Placeholder state the factory starts in and falls back to: it returns null for commands, logs
 * touches through the base and keeps the base's empty hooks.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Bundle;
import android.view.MotionEvent;

import com.fenrovel.livewallpaper.FenrovelEngine;

final class NullState extends BaseWallpaperState {

    NullState(FenrovelEngine fatory, WallpaperStateFactory state) {
        super(fatory, state);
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
