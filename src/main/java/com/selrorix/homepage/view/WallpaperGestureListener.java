/*
 * Reads touch gestures for the wallpaper preview page and writes the results into the page's
 * shared fields. Down events are forwarded to the page. A single tap calls the page's click
 * listener when both a listener and an adapter are set. A fling ends touch scrolling. A mostly
 * vertical scroll past the touch slop marks touch scrolling and stops any running scroller
 * animation.
 */
package com.selrorix.homepage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WallpaperGestureListener extends GestureDetector.SimpleOnGestureListener {

    PreviewPageWallpaper wallpaper;
    
    WallpaperGestureListener(PreviewPageWallpaper previewPageWallpaper) {
        super();
        this.wallpaper = previewPageWallpaper;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return wallpaper.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wallpaper.touchScrolling = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        float xDistance = Math.abs(distanceX);
        float yDistance = Math.abs(distanceY);
        // Movements below the touch slop are consumed without scrolling.
        if (Math.max(yDistance, xDistance) < wallpaper.touchSlop) {
            return true;
        }

        // Mostly horizontal moves return false so the gesture is not claimed here; equal distances
        // count as horizontal. Example: with slop 8, dx 12 and dy 5 pass the slop check and then
        // return false here.
        if (xDistance >= yDistance) {
            return false;
        }

        // Locked on the page so the check and set of touchScrolling cannot interleave with other
        // code that locks the same object.
        synchronized (wallpaper) {
            if (!wallpaper.touchScrolling) {
                if (null != wallpaper.adapter) {
                    wallpaper.touchScrolling = true;
                    if (null != wallpaper.scrollListener &&
                            wallpaper.adapter.getCount() > 1 &&
                            wallpaper.currentItem < (wallpaper.adapter
                                    .getCount() - 1)) {
                        // the scroll listener is not notified here
                    }
                }
            }

            // Stop a running fling.
            if (!wallpaper.scroller.isFinished()) {
                wallpaper.scroller.forceFinished(true);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null != wallpaper.clickListener && null != wallpaper.adapter) {
            wallpaper.clickListener.onClick(wallpaper);
        }
        return true;
    }
}
