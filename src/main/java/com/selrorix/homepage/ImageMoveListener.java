package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrorix.R;

/**
 * Second step of the close sequence: when the Weibo image has closed, the QQ image closes next.
 */
final class ImageMoveListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	ImageMoveListener(ShareSelrorixWallpaperActivity act) {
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
		activity.weiboImage.setVisibility(View.INVISIBLE);
		Animation next = AnimationUtils.loadAnimation(activity, R.anim.share_wallpaper_image_close_animation);
		next.setAnimationListener(activity.imageRotateListener);
		activity.qqImage.startAnimation(next);
	}
}
