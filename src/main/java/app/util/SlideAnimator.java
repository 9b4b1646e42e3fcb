/*
 * Moves a list of views vertically by a given distance over a given time, applying per-step deltas
 * through offsetTopAndBottom. start records the run. Each step call turns elapsed wall-clock time
 * into the total shift due so far and applies only the part not yet applied, while finish jumps
 * the views to the end at once. The redraw listener is called after every step and after finish,
 * but the finish listener fires only when step reaches the end.
 */
package app.util;

import android.view.View;

import com.selrorix.ui.panel.view.FollowFingerViewGroup;

import java.util.List;

public final class SlideAnimator {
    private long duration;

    private long startTime;

    private List<View> views;

    private int targetX;
    private int targetY;
    /**
     * Running totals of the shift already applied to the views, needed because the View offset
     * methods move relative to the current position.
     */
    private int offsetX;
    private int offsetY;
    private int startX;
    private int startY;

    private boolean running;

    private OnFinishListener onFinishListener;

    private FollowFingerViewGroup.RedrawListener updateListener;

    public final void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * targetY is a displacement, not an absolute coordinate, and startY only feeds getCurrentY.
     * targetX is fixed at 0, so horizontal deltas are always zero.
     */
    public final void start(List<View> views, long duration, int targetY, int startY) {
        running = true;
        this.views = views;
        targetX = 0;
        this.targetY = targetY;
        startX = 0;
        this.startY = startY;
        this.duration = duration;
        offsetX = 0;
        offsetY = 0;
        startTime = System.currentTimeMillis();
    }

    public final void step() {
        if (running) {
            Double diffOffset = (double) (System.currentTimeMillis() - startTime)
                    / duration;

            // Only the difference from what was already applied is used. Example: with targetY 100
            // and duration 200, at 50 ms the fraction 0.25 gives y = 25. At 120 ms the fraction
            // 0.6 gives y = 60 - 25 = 35, for a total of 60.
            int x = (int) (targetX * diffOffset - offsetX);
            int y = (int) (targetY * diffOffset - offsetY);

            boolean justfinished = false;
            // At or past the end, the last delta is whatever brings the total exactly to the
            // target, so int truncation in earlier steps never leaves the views short.
            if (diffOffset >= 1) {
                x = targetX - offsetX;
                y = targetY - offsetY;
                justfinished = true;
            }

            offsetX += x;
            offsetY += y;

            for (View view : this.views) {
                view.offsetTopAndBottom(y);
                view.offsetLeftAndRight(x);
            }

            // On the final step the finish listener runs before the redraw listener.
            if (justfinished) {
                running = false;
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }

            if (updateListener != null) {
                updateListener.onRedraw();
            }
        }
    }

    /**
     * Applies the remaining distance in one jump and clears running without calling the finish
     * listener. It iterates the views list, so start must have run first.
     */
    public final void finish() {
        for (View view : this.views) {
            view.offsetTopAndBottom(targetY - offsetY);
            view.offsetLeftAndRight(targetX - offsetX);
        }
        if (updateListener != null) {
            updateListener.onRedraw();
        }
        running = false;
    }

    public final void setUpdateListener(FollowFingerViewGroup.RedrawListener listener) {
        this.updateListener = listener;
    }

    public final int getCurrentY() {
        // startY plus the vertical shift that step has applied so far.
        return startY + offsetY;
    }

    public final boolean isRunning() {
        return running;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
