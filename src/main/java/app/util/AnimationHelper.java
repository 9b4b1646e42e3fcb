/*
 * Runs a fade or a horizontal slide on a View, choosing the animation system by API level. On API
 * 11 and above it animates the view's real alpha or translation properties through ObjectAnimator.
 * Below that it falls back to view animations with fill-after, which only change how the view is
 * drawn. In both paths an optional Animator.AnimatorListener is notified.
 */
package app.util;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public final class AnimationHelper {

    /**
     * Evaluated once at class load; API 11 is where property animation became available on the
     * platform.
     */
    private static final boolean supportsObjectAnimator = Build.VERSION.SDK_INT >= 11;

    /**
     * from and to are alpha values, 0 fully transparent and 1 opaque; duration is in milliseconds
     * and listener may be null.
     */
    public static void animateAlpha(View view, float from, float to, long duration, final Animator.AnimatorListener listener) {
        if (supportsObjectAnimator) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
            objectAnimator.setDuration(duration);
            if (listener != null) {
                objectAnimator.addListener(listener);
            }
            objectAnimator.start();
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
            alphaAnimation.setDuration(duration);
            // Without fill-after the view would be drawn in its old state again once the animation
            // ended.
            alphaAnimation.setFillAfter(true);
            if (listener != null) {
                // Adapts view-animation callbacks to AnimatorListener; every call passes null as
                // the Animator, so listeners must not use that argument.
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        listener.onAnimationStart(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        listener.onAnimationRepeat(null);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listener.onAnimationEnd(null);

                    }
                });
            }
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * from and to are X offsets in pixels relative to the laid-out position; the vertical offset
     * is held at 0.
     */
    public static void animateTranslateX(View view, float from, float to, long duration, final Animator.AnimatorListener listener) {
        if (supportsObjectAnimator) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
            objectAnimator.setDuration(duration);
            // Animating translationY from 0 to 0 alongside X keeps the vertical offset at zero for
            // the whole run, cancelling any earlier Y translation.
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "translationY", 0,0);
            objectAnimator2.setDuration(duration);
            set.setDuration(duration);
            set.playTogether(objectAnimator,objectAnimator2);
            if (listener != null) {
                // The listener is attached to the set, so its end callback comes when the set
                // ends, not per child animator.
                set.addListener(listener);
            }
            set.start();
        } else {
            // The plain-float constructor takes absolute pixel deltas, so from and to move X while
            // Y stays at 0.
            TranslateAnimation  translateAnimation = new TranslateAnimation(from, to, 0, 0);
            translateAnimation.setDuration(duration);
            translateAnimation.setFillAfter(true);
            if (listener != null) {
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        listener.onAnimationStart(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        listener.onAnimationRepeat(null);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listener.onAnimationEnd(null);

                    }
                });
            }
            view.startAnimation(translateAnimation);
        }
    }
}
