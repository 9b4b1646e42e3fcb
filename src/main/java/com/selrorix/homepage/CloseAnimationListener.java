package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrorix.R;

/**
 * First step of the close sequence: when the WeChat image has closed, the Weibo image closes next.
 */
final class CloseAnimationListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	CloseAnimationListener(ShareSelrorixWallpaperActivity act) {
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
		activity.weixinImage.setVisibility(View.INVISIBLE);
		Animation next = AnimationUtils.loadAnimation(activity, R.anim.share_wallpaper_image_close_animation);
		next.setAnimationListener(activity.imageMoveListener);
		activity.weiboImage.startAnimation(next);
	}
}
