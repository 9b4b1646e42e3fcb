/*
 * Animation listener for the share screen's opening sequence. It shows qqImage once the previous
 * animation ends and starts the open animation on weixinFriendsImage, with imageFadeListener
 * attached.
 */
package com.selrorix.homepage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

final class ShareWallpaperOpenListener implements Animation.AnimationListener {
	final ShareSelrorixWallpaperActivity activity;

	ShareWallpaperOpenListener(ShareSelrorixWallpaperActivity act) {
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
		activity.qqImage.setVisibility(View.VISIBLE);
		Animation mOpenAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.share_wallpaper_image_open_animation);
		mOpenAnimation.setAnimationListener(activity.imageFadeListener);
		// When getWeixinApi returns null, the animation is loaded but never started, so
		// imageFadeListener is not triggered from here.
		if (ProviderFactory.getShareProvider().getWeixinApi() != null)
			activity.weixinFriendsImage.startAnimation(mOpenAnimation);
	}

}
