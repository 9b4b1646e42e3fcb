/*
 * State for a visible wallpaper: touches and commands go to a touch dispatcher built for the
 * engine, and losing visibility moves it to pause. Every other state returns null for commands, so
 * commands reach the dispatcher only while this state is current.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Bundle;
import android.view.MotionEvent;

import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.livewallpaper.FenrovelEngine;
import com.fenrovel.livewallpaper.TouchEventDispatcher;

class ShowingState extends BaseWallpaperState {

    private Logger logger = LoggerFactory.getLogger(ShowingState.class);
    private TouchEventDispatcher drawer;

    ShowingState(FenrovelEngine wallpaper, WallpaperStateFactory fatory) {
        super(wallpaper, fatory);
        drawer = new TouchEventDispatcher(wallpaper);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (!visible) {
            getFactory().setState(WallpaperStateFactory.WallpaperStateType.PAUSE);
        } else {
            logger.debug("onVisibilityChanged = true.");
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The base call only logs; the dispatcher does the handling.
        drawer.onTouchEventImpl(event);
    }

    @Override
    public final Bundle sendCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return drawer.handleCommand(action, x, y, z, extras, resultRequested);
    }
}
