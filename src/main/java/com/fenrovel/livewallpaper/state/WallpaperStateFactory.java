/*
 * Holds one instance of each wallpaper state for a single engine and tracks which one is current.
 * Every switch happens on the main thread and calls start on the new state, so each entry into
 * init launches a new init thread.
 */
package com.fenrovel.livewallpaper.state;

import android.os.Looper;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.livewallpaper.FenrovelEngine;

public final class WallpaperStateFactory {


	private final WallpaperState nullState;
	private final WallpaperState initState;
	private final WallpaperState showingState;
	private final WallpaperState pauseState;
	private final WallpaperState stopState;
	private WallpaperState currentState;

	public enum WallpaperStateType {
		INIT, SHOWING, PAUSE, STOP, NULL
	}

	public WallpaperStateFactory(FenrovelEngine engine) {
		initState = new InitState(engine, this);
		showingState = new ShowingState(engine, this);
		pauseState = new PauseState(engine, this);
		stopState = new StopState(engine, this);
		nullState = new NullState(engine, this);
		// Begins in the null state without calling its start.
		currentState = nullState;
	}

	public final WallpaperState getCurrentState() {
		// Never returns null.
		return currentState!=null ? currentState : nullState;
	}

	private void switchState(WallpaperStateType type) {
		if (currentState != null) {
			WallpaperState lastState = currentState;
		}

		WallpaperState state;
		switch (type) {
		case INIT:
			state = initState;
			break;
		case PAUSE:
			state = pauseState;
			break;
		case SHOWING:
			state = showingState;
			break;
		case STOP:
			state = stopState;
			break;
		default:
			state = nullState;
			break;
		}

		currentState = state;

		// Runs even when the state is unchanged, so a repeated switch to init starts init again.
		currentState.start();
	}

	public final void setState(final WallpaperStateType type) {
		// From another thread the switch is posted, so the call returns before the state has
		// changed.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			switchState(type);
		} else {
			TaskRunner.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					switchState(type);
				}
			});
		}
	}

}
