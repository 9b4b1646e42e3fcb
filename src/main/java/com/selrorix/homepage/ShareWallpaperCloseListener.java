/*
 * Animation listener for the share screen's closing sequence. When a close animation ends it hides
 * qqImage and then either finishes the activity or chains the close animation onto
 * weixinFriendsImage.
 */
package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

final class ShareWallpaperCloseListener implements Animation.AnimationListener {

	final ShareSelrorixWallpaperActivity activity;

	ShareWallpaperCloseListener(ShareSelrorixWallpaperActivity act) {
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
		// When getWeixinApi returns null the chain stops here and the activity finishes. Otherwise
		// imageAlphaListener receives the events of the next close animation.
		if (ProviderFactory.getShareProvider().getWeixinApi() == null) {
			activity.qqImage.setVisibility(View.INVISIBLE);
			activity.finish();
		} else {
			activity.qqImage.setVisibility(View.INVISIBLE);
			Animation mCloseAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.share_wallpaper_image_close_animation);
			mCloseAnimation.setAnimationListener(activity.imageAlphaListener);
			activity.weixinFriendsImage.startAnimation(mCloseAnimation);
		}
	}
}
