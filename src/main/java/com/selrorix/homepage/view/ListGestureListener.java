/*
 * Gesture callbacks for VListView that only log scroll distances and fling velocities through the
 * list's logger. Each callback that returns a value returns false, so no gesture is claimed.
 * VListView passes every event on to the ListView's own touch handling anyway.
 */
package com.selrorix.homepage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ListGestureListener implements GestureDetector.OnGestureListener {

    VListView listView;

    ListGestureListener(VListView vListView) {
        this.listView = vListView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // The logger is assigned in VListView's constructor, which finishes before any touch event
        // can reach this listener.
        listView.logger.debug("onScroll________={},{}", distanceX, distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        listView.logger.debug("onFling........={},{}", velocityX, velocityY);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

}
