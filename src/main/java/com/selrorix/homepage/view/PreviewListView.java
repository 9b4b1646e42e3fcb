package com.selrorix.homepage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * ViewPager whose paging can be switched off with setCanScroll. While canScroll is false,
 * onTouchEvent reports the event as unhandled and scrollTo does nothing, so neither a swipe nor a
 * direct scroll call moves the pages.
 */
public class PreviewListView extends ViewPager {
    private boolean canScroll = true;
    private static Logger logger = LoggerFactory.getLogger(PreviewListView.class);

    public PreviewListView(Context context) {
        super(context);
    }

    public PreviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false while scrolling is disabled, so the touch is not consumed here.
        return canScroll ? super.onTouchEvent(ev) : canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public final void setCanScroll(boolean canScroll) {
        logger.info("setCanScroll isCanScroll:{}", canScroll);
        this.canScroll = canScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        logger.info("scrollTo isCanScroll:{}", canScroll);
        // Ignoring scrollTo while disabled also stops page offsets that ViewPager sets through
        // this method.
        if (canScroll){
            super.scrollTo(x, y);
        }
    }
    
}
