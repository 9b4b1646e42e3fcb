/*
 * Detects long presses itself and lets each gesture fire at most one. A touch down posts a
 * runnable that calls performLongClick after 550 ms, and moving more than 20 pixels from the down
 * point or lifting the finger removes it. Each event is also passed to the children from the last
 * index to the first, and a child other than engine_container that consumes it stops the loop and
 * cancels the pending long press.
 */
package com.selrorix.lockscreen.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrorix.R;

public class ProtectLongClickRelativeLayout extends RelativeLayout {

    private Point downPoint;
    /**
     * Set once movement or a lift ends the press, so later move events skip the distance check.
     */
    boolean touchCancelled;
    /**
     * Reset on each down; makes repeated performLongClick calls within one gesture do nothing.
     */
    boolean longClickPerformed;

    public ProtectLongClickRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProtectLongClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtectLongClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean performLongClick() {
        boolean result = false;
        if (!longClickPerformed) {
            longClickPerformed = true;
            result = super.performLongClick();
        }
        return result;
    }

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            performLongClick();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (downPoint == null) {
            downPoint = new Point();
        }

        // Actions 0, 2 and 1 are MotionEvent.ACTION_DOWN, ACTION_MOVE and ACTION_UP.
        if (event.getAction() == 0) {
            postDelayed(longPressRunnable, 550);
            downPoint.x = (int) event.getX();
            downPoint.y = (int) event.getY();
            touchCancelled = false;
            longClickPerformed = false;
        } else if (event.getAction() == 2) {
            if (!touchCancelled) {
                Point downPoint = this.downPoint;
                Point currentPoint = new Point((int) event.getX(), (int) event.getY());
                // Example: a move of 15 pixels in x and 15 in y gives sqrt(450), about 21.2, which
                // is over 20 and cancels the press; 10 and 10 gives about 14.1 and keeps it.
                double length = Math.pow((downPoint.x - currentPoint.x), 2)
                        + Math.pow((downPoint.y - currentPoint.y), 2);
                float distance = (float) Math.sqrt(length);

                if (distance > 20f) {
                    // cancelLongPress does not remove longPressRunnable, so it is removed here as
                    // well.
                    cancelLongPress();
                    removeCallbacks(longPressRunnable);
                    touchCancelled = true;
                }
            }
        } else if (event.getAction() == 1) {
            touchCancelled = true;
            removeCallbacks(longPressRunnable);
        }

        // Children get the event in this layout's coordinates, unchanged. When engine_container
        // consumes it, the loop goes on to the children below it and the long press stays pending.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View childView = getChildAt(i);
            boolean touched = childView.dispatchTouchEvent(event);
            if (touched && childView.getId() != R.id.engine_container) {
                removeCallbacks(longPressRunnable);
                break;
            }
        }

        // Always returning true keeps move and up events coming to this layout even when no child
        // handled the down.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable stops a pending long press from firing after the view leaves the
        // window.
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }
}
