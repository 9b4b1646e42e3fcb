/*
 * A ListView that also feeds every touch event to a GestureDetector whose listener only logs
 * scrolls and flings. The detector's result is ignored, and each event then goes to ListView's own
 * onTouchEvent. Scrolling and item clicks therefore behave as in a plain ListView, with debug
 * output added.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * 这是个列表类.
 */
public class VListView extends ListView {

    Logger logger = null;
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new ListGestureListener(this));

    public VListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logger = LoggerFactory.getLogger(VListView.class);
    }

    public VListView(Context context, AttributeSet attrs) {
        // The theme's list view style goes straight to the superclass.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VListView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

}
