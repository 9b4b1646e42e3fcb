/*
 * Menu entry that animates in and out using two animations loaded from resources. showItem makes
 * the view visible and then starts the show animation after the given delay. hideItem starts the
 * hide animation, and a listener sets the view INVISIBLE only when that animation ends. Both
 * Animation objects are reused, so each call overwrites the start offset of the previous one.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.selrorix.R;

public class MenuItemView extends FrameLayout {

    private Animation hideAnimation;
    private Animation showAnimation;

    public MenuItemView(Context context) {
        super(context);
        initAnimation(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initAnimation(Context context) {

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_item_show);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_item_hide);

        // Visibility is changed only at the end, so the fade-out stays visible while it runs;
        // INVISIBLE rather than GONE keeps the item's place in the layout.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showItem(long startOffset) {
        // The view is made visible before the animation starts, so the show animation is actually
        // drawn.
        setVisibility(View.VISIBLE);
        showAnimation.setStartOffset(startOffset);
        startAnimation(showAnimation);
    }

    public void hideItem(long startOffset) {
        hideAnimation.setStartOffset(startOffset);
        startAnimation(hideAnimation);
    }

}
