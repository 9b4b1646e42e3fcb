package com.selrorix.lockscreen;

import android.content.Context;
import android.view.View;

import com.fenrovel.component.provider.impl.LockScreenController;

/**
 * The controller used while no lock screen view exists: it builds no view and ignores every call.
 */
final class DefaultLockScreenController implements LockScreenController {

	@Override
	public final View bindView(Context context, boolean isAttached, String id) {
		return null;
	}

	@Override
	public final void destroy() {
	}

	@Override
	public final void onBackPressed() {
	}

	@Override
	public final void onScreenInteract() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void refreshLockScreen(String wallpaperName) {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void changeTouchStatus(boolean isTouch, int controlTouch) {
	}

	@Override
	public final void onBackKey() {
	}

	@Override
	public final void notifyUnlockState(boolean state) {
	}

	@Override
	public final void notifyWallpaperChanged() {
	}

	@Override
	public final void onNewIntent() {
	}
}
