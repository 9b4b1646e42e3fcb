/*
 * Hides the preview loading view when its animation ends by setting it to GONE, which also takes
 * it out of layout. The start, repeat and cancel callbacks do nothing, so the view stays visible
 * until the animation actually ends.
 */
package com.selrorix.homepage.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class PreviewLoadAnimListener implements Animator.AnimatorListener {

    PreviewLoad previewLoad;

    PreviewLoadAnimListener(PreviewLoad previewLoad) {
        super();
        this.previewLoad = previewLoad;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // donothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // donothing
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        previewLoad.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // donothing
    }
}
