package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;

/**
 * Last step of the open sequence: the WeChat friends image stays shown.
 */
final class ImageFadeListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	ImageFadeListener(ShareSelrorixWallpaperActivity act) {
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
		activity.weixinFriendsImage.setVisibility(View.VISIBLE);
	}
}
