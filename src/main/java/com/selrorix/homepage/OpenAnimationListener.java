package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrorix.R;

/**
 * First step of the open sequence: when the WeChat image has opened, the Weibo image opens next.
 */
final class OpenAnimationListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	OpenAnimationListener(ShareSelrorixWallpaperActivity act) {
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
		activity.weixinImage.setVisibility(View.VISIBLE);
		Animation next = AnimationUtils.loadAnimation(activity, R.anim.share_wallpaper_image_open_animation);
		next.setAnimationListener(activity.imageOpenEndListener);
		activity.weiboImage.startAnimation(next);
	}
}
