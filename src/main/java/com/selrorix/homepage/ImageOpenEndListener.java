package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrorix.R;

/**
 * Second step of the open sequence: when the Weibo image has opened, the QQ image opens next.
 */
final class ImageOpenEndListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	ImageOpenEndListener(ShareSelrorixWallpaperActivity act) {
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
		activity.weiboImage.setVisibility(View.VISIBLE);
		Animation next = AnimationUtils.loadAnimation(activity, R.anim.share_wallpaper_image_open_animation);
		next.setAnimationListener(activity.imageScaleListener);
		activity.qqImage.startAnimation(next);
	}
}
