/*
 * Listens to the linear menu's animation and sets the menu view's animating flag back to false
 * when the animation ends. The start, repeat and cancel callbacks do nothing, so only the end
 * callback changes the flag.
 */
package com.selrorix.homepage.view;

import com.nineoldandroids.animation.Animator;

final class LinearMenuAnimListener implements Animator.AnimatorListener {

    LinearMenuView menuView;

    LinearMenuAnimListener(LinearMenuView menuView) {
        super();
        this.menuView = menuView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // donoting
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // donoting
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menuView.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // donoting
    }

}
