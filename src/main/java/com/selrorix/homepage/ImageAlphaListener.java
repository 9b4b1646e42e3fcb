package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;

/**
 * Last step of the close sequence: the WeChat friends image is hidden and the activity finishes.
 */
final class ImageAlphaListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	ImageAlphaListener(ShareSelrorixWallpaperActivity act) {
		activity = act;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.weixinFriendsImage.setVisibility(View.INVISIBLE);
		activity.finish();
	}
}
