/*
 * Reveals the page's preview button once the intro animation ends. Start, repeat and cancel do
 * nothing, so a cancelled animation leaves the button as it was.
 */
package com.selrorix.homepage.preview;

import com.nineoldandroids.animation.Animator;

final class IntroAnimatorListener implements Animator.AnimatorListener {

	final PreviewPage page;

	IntroAnimatorListener(PreviewPage page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		page.previewButton.show(null);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
